/*
 * Performs the login and start-meeting calls through one lazily created instance. Each begin
 * method builds a JSON body with the caller's request ID, the client version and the MD5 of the
 * user password. It posts the body with a new HttpRequestBase to an address from getUrl and
 * returns whether the request was started. On HttpRequestBase's handler thread, decodeLoginRspData
 * or decodeStartRspData decodes the reply, and the outcome goes to LoginCallback or StartCallback
 * with the same HttpCaller. A successful login stores the credentials in mUserName and mUserPswd.
 * A successful start passes CRMTStr to AndroidTool.selectMeet before the callback runs.
 */
package com.qualerex.web;

import com.qualerex.CloudMeeting.AndroidTool;
import com.qualerex.CloudMeeting.MainActivity;
import com.qualerex.HiMeeting.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr
{
	/**
	 * Selectors passed to getUrl, each choosing the servlet path that is appended to the base
	 * address.
	 */
	private final static int URL_LOGIN =0;
	private final static int URL_START =1;
	private final static int URL_START1 =2;
	
	
	/**
	 * Set only after a successful login decode, from the request as given rather than the MD5 form
	 * sent to the server.
	 */
	public String mUserName;
	public String mUserPswd;
	
	private static LoginMgr mInstance;
	private LoginMgr(){}; 
	public static LoginMgr getInstance()
	{
		// The instance is created on the first call and reused afterwards.
		if (mInstance == null)
		{
			mInstance = new LoginMgr();
		}
		
		return mInstance;
	}
	
	// ============================
	// http请求
	// ============================
	public boolean beginLogin
		 (final LoginRequest request, final HttpCaller cookie, final LoginCallback callback)
	{
		// Stays false when building the JSON throws JSONException, and the callback is then never
		// called.
		boolean bRet = false;
		
		JSONObject   param 	= null;
		long ntime = System.currentTimeMillis();
		
		try
		{
			param = new JSONObject();
			param.put("RequestId",	cookie.mReqID);
			param.put("ClientVer",	AndroidTool.getVersion());
			param.put("Language", AndroidTool.getLanguage());
			param.put("UserName",	request.UserName);
			param.put("UserPswd",	AndroidTool.MD5(request.UserPswd));
			
			// A new HttpRequestBase per call means its one-request-at-a-time guard never refuses
			// the call here.
			HttpRequestBase httpRequest = new HttpRequestBase();
			String 			url 		= getUrl(URL_LOGIN);
			
			bRet = httpRequest.beginHttpRequest(
				    url
				  , param
				  , ntime
				  , new HttpRequestBase.HttpRequestCallback()
			{
				@Override
				public void exception(Exception ex)
				{
					// Both a network exception and a non-200 reply land here, so the user sees
					// login_fali filled with the net_unavaliable text.
					String errStr = MainActivity.getInstance().getResources().getString(R.string.net_unavaliable);
					callback.loginFailed(cookie, MainActivity.getInstance().getResources().getString(R.string.login_fali,errStr));
				}

				@Override
				public void response(String result)
				{
					LoginResp loginRsp = new LoginResp();
					ResponseCode repCode = new ResponseCode();
					// When the reply is not JSON, repCode.RspDesc stays null and the failure
					// message is formatted with that null.
					if ( decodeLoginRspData(result,repCode,loginRsp) )
					{
							
						mUserName = request.UserName;
						mUserPswd = request.UserPswd;
						
						callback.loginRsp(cookie,loginRsp);
						
					}
					else
					{
						callback.loginFailed(cookie,MainActivity.getInstance().getResources().getString(R.string.login_fali,repCode.RspDesc));
					}
								
				}
			});
		
		}catch (JSONException e)
		{
		}
		
		return bRet;
	}
	
	
	private boolean decodeLoginRspData( String rslt
			, ResponseCode repCode
			, LoginResp   loginRsp
			) 
	{
		boolean bRet = false;		
		JSONObject   jo 		= null;
		
		try
		{
			// Unparsable text returns false before RspCode is read.
			jo        = new JSONObject(rslt);
		}catch (Exception e)
		{
			return false;
		}
		
		try
		{
			repCode.RspCode = jo.getInt("RspCode");
								
			if (repCode.RspCode == 0)
			{
				////////////////////////////
				//1 解析MeetList数组
				////////////////////////////
				JSONArray ja_meetlist = jo.getJSONArray("MeetList");
				
				// When RspCode is 0, MeetList and every field of each entry are required; a
				// missing one throws, the catch returns false, and loginRsp is left partly filled.
				loginRsp.MeetList = new ArrayList<MeetInfo>();
				
				for(int i=0;i<ja_meetlist.length();++i)
				{
					JSONObject  info      	   	= ja_meetlist.getJSONObject(i);
			        MeetInfo meetInfo 	= new MeetInfo();
			       
			        meetInfo.HostName	= info.getString("HostName");
			        meetInfo.Subject 	= info.getString("Subject");
			        meetInfo.ID      	= info.getInt("ID"    );
			        meetInfo.MeetStatus 	= info.getInt("MeetStatus");
			        meetInfo.MemberCount	= info.getInt("MemberCount");
			        meetInfo.Size    	= info.getInt("Size");
			        meetInfo.StartTime 	= info.getInt("StartTime");
			        meetInfo.NeedPswd	     	= info.getInt("NeedPswd");
			        
			        loginRsp.MeetList.add(meetInfo);			        
				}
						
				
				/////////////////////////
				//2 解析AcntInfo对象
				////////////////////////
				JSONObject   acntObj = jo.getJSONObject("AccountInfo");
				
				if (acntObj != null)
				{
					// A missing AccountInfo object or any missing one of these five fields throws,
					// so a successful decode always carries acntInfo.
					loginRsp.acntInfo = new AccountInfo();
					
					loginRsp.acntInfo.MemberID        = acntObj.getInt   ("MemberID");
					loginRsp.acntInfo.MemberType      = acntObj.getInt   ("MemberType");
					loginRsp.acntInfo.NickName        = acntObj.getString("NickName");
					loginRsp.acntInfo.Role       	  = acntObj.getInt   ("Role");
					loginRsp.acntInfo.PhoneNumber     = acntObj.getString("PhoneNumber");
				}
				
				//////////////////////////////
				//3 处理结束
				/////////////////////////////
				
				bRet = true;
			}
			else
			{
				// RspDesc is read only on failure; if it is missing, the catch returns false with
				// RspDesc still null.
				repCode.RspDesc = jo.getString("RspDesc" );
				bRet = false;
			}
			return bRet;		
		}
		catch(Exception e)
		{
			bRet = false;
			return bRet;
		}
	}
	
	// ============================
	// http请求开始会议
	// ============================
	public boolean beginStart
		 (final StartRequest request, final HttpCaller cookie, final StartCallback callback)
	{
		boolean bRet = false;
		
		JSONObject   param 	= null;
		long ntime = System.currentTimeMillis();
		
		try
		{
			param = new JSONObject();
			param.put("RequestId",	cookie.mReqID);
			param.put("ClientVer",	AndroidTool.getVersion());
			param.put("MeetID" ,	request.MeetID);
			param.put("UserName",	request.UserName);
			param.put("UserPswd",	AndroidTool.MD5(request.UserPswd));
			// MeetPswd is sent as given, while UserPswd is hashed as in beginLogin.
			param.put("MeetPswd",	request.MeetPswd);
			
			
			String 			url 		= getUrl(URL_START);
			HttpRequestBase httpRequest = new HttpRequestBase();
			
			bRet = httpRequest.beginHttpRequest(
				    url, 
				    param, 
				    ntime,
				    new HttpRequestBase.HttpRequestCallback()
			{
				@Override
				public void exception(Exception ex)
				{
					String errStr = MainActivity.getInstance().getResources().getString(R.string.net_unavaliable);
					callback.startFailed(cookie,MainActivity.getInstance().getResources().getString(R.string.start_fali,errStr));
				}

				@Override
				public void response(String result)
				{
					StartRsp startRsp = new StartRsp();
					ResponseCode rspCode = new ResponseCode();
					if ( decodeStartRspData(result,rspCode,startRsp) )
					{
						// Runs before the callback, so selectMeet has already received CRMTStr
						// when starRsp is called.
						AndroidTool.selectMeet(startRsp.CRMTStr);
						callback.starRsp(cookie,startRsp);
					}
					else
					{
						callback.startFailed(cookie,MainActivity.getInstance().getResources().getString(R.string.start_fali,rspCode.RspDesc));
					}
								
				}
			});
		} 
		catch (JSONException e)
		{
		}
		
		return bRet;
	}
	
	private boolean decodeStartRspData( String rslt
			, ResponseCode repCode
			, StartRsp   startRsp
			) 
	{
		boolean bRet = false;		
		JSONObject   jo 		= null;
		try
		{
			jo        = new JSONObject(rslt);
		}
		catch (Exception e)
		{
			return false;
		}
		
	try
	{			
		// Follows the same rules as the login decode: RspCode 0 requires CRMTStr, any other code
		// requires RspDesc, and a missing key returns false.
		repCode.RspCode = jo.getInt("RspCode");
						
		if (repCode.RspCode == 0)
		{
			////////////////////////
			//2 解析CRMTStr
			///////////////////////
			startRsp.CRMTStr = jo.getString("CRMTStr");
			
			bRet = true;
		}
		else
		{
			repCode.RspDesc = jo.getString("RspDesc" );
			
			bRet = false;
		}
		return bRet;
		
	}
		catch(Exception e)
		{
			bRet = false;
			return bRet;
		}
	}
	
	
	/**
	 * Both callback interfaces run on HttpRequestBase's handler thread.
	 */
	public interface LoginCallback
	{
		public void loginFailed( HttpCaller cookie, String errMsg);
		public void loginRsp   ( HttpCaller cookie, LoginResp loginRsp);		
	}
	
	public interface StartCallback
	{
		public void startFailed( HttpCaller cookie, String errMsg);
		public void starRsp   ( HttpCaller cookie, StartRsp startRsp);
			
	}
	
	private String getUrl(int url_type)
	{
		String  str_url = MainActivity.getInstance().getString( R.string.RES_IDS_BK_WEBSVRS);									
		// An unknown type appends nothing, so the base address is returned alone.
		String  str_url_type_server = "";
		if (url_type == URL_LOGIN)
		{
			str_url_type_server = "/servlet/ClientLogin";
		}
		else if (url_type == URL_START)
		{
			str_url_type_server = "/servlet/ClientStartMeet";
		}
		
		else if (url_type == URL_START1)
		{
			str_url_type_server = "/servlet/ClientStartMeet2";
		}
		
		return str_url + str_url_type_server;
	}
	
	
}
