/*
 * Integer codes for login state: not authenticated, succeeded, or failed.
 */
package com.cymeza.googleplaygamesservice;

public class LoginStateType {
    public static final int NotAuthenticated = 0;
    public static final int Succeed = 1;
    public static final int Error = 2;
}
