package com.cymeza.gameservices;

public final class R
{
	private R() {
	}
}
