/*
 * Start result; on success CRMTStr is handed to AndroidTool.selectMeet.
 */
package com.qualerex.web;

public class StartRsp
{
	////////////////////
	//必须字段
	////////////////////
	public String 	CRMTStr  ; 
	
}
