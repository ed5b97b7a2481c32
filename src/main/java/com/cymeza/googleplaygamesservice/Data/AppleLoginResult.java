/*
 * Declares a package-private class that has no fields and only an empty constructor.
 */
package com.cymeza.googleplaygamesservice.Data;

class AppleLoginResult
{
    public AppleLoginResult()
    {
    }
}
