/*
 * Pairs a caller object with a request ID, the current time in milliseconds as text, which
 * LoginMgr sends as RequestId.
 */
package com.qualerex.web;

public class HttpCaller
{
	//cookie
	public String				mReqID		;
	public Object				mCaller		;

	public HttpCaller()
	{
		
	}
	
	public HttpCaller(Object	caller)
	{
		mCaller = caller;
		mReqID  = makeUUIDReqID();
	}
	
	/** 以当前毫秒时间作为请求ID */
	public String makeUUIDReqID()
	{
		long ntime = System.currentTimeMillis();
		return ntime +"";
	}
	
}
