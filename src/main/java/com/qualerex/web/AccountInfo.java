/*
 * Holds the account fields that LoginMgr copies from the login reply.
 */
package com.qualerex.web;

public class AccountInfo
{
	public int		MemberID		;
	public int		MemberType		;
	public String	NickName		;
	public int		Role			;
	public String	PhoneNumber		;

};
