/*
 * Login input; beginLogin sends UserName and the MD5 of UserPswd.
 */
package com.qualerex.web;

public class LoginRequest
{
	public String ClientVer;
	public String Language;
	public String UserName;
	public String UserPswd;
}
