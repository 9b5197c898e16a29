/*
 * One MeetList entry from the login reply; each field is required when decoding.
 */
package com.qualerex.web;

public class MeetInfo
{
	public int     	 ID       	;
	public int       MemberCount  ;
	public int       MeetStatus	  ;
	public int       StartTime	  ;
	public int       Size			  ;
	public String    HostName  	  ;
	public String    Subject      ;
	public int       NeedPswd      ;

};
