package com.qualerex.web;

public class ResponseCode
{
	// 响应码，0 表示成功
	public int    RspCode;
	
	// 错误原因描述,在失败（RspCode不为0）时才包含
	public String RspDesc;
	
}
