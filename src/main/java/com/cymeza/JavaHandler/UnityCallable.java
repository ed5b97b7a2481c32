package com.cymeza.JavaHandler;

/**
 * Custom attribute using with methods that we want to
 * enable calling with unity C#.
 * **/
public @interface UnityCallable { }
