/*
 * Login result, filled by decodeLoginRspData when RspCode is 0.
 */
package com.qualerex.web;

import java.util.ArrayList;

public class LoginResp
{
	public AccountInfo		   acntInfo   ;
	public ArrayList<MeetInfo> MeetList   ;
	

}
