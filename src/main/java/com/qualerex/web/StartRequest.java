/*
 * Start input; UserPswd is sent hashed and MeetPswd as given.
 */
package com.qualerex.web;

public class StartRequest
{
	public String ClientVer;
	public int    MeetID;
	public String UserName;
	public String UserPswd;
	public String MeetPswd;
}
