/*
 * Sends HTTP requests through Apache HttpClient, either on a new thread with the outcome delivered
 * through a Handler, or synchronously on the caller's thread. The JSON overload turns a JSONObject
 * into a UTF-8 POST body and hands the request to the asynchronous overload. That overload lets
 * one instance run only one request at a time. mRequesting is set when the worker thread starts
 * and is cleared by HttpRequestComplete on the handler thread, just before the callback runs. Each
 * request uses its own client, which is shut down once the response has been read.
 */
package com.qualerex.web;

import android.os.Handler;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequestBase
{
	private static final String TAG = "HttpRequestBase";
	
	/**
	 * In milliseconds, applied to both the connection timeout and the socket read timeout, so one
	 * request can wait up to 20 s in each phase.
	 */
	private static final int TIME_OUT		= 20000;
	private boolean			 mRequesting	= false;
	/**
	 * Created when the class loads and bound to that thread's Looper, so every callback runs on
	 * that thread, and the class must first load on a thread that has a Looper.
	 */
	private static Handler	 mMainHandler	= new Handler();
	
	//================================================
	//				以JSON为内容提交POST请求
	//================================================
	public boolean beginHttpRequest( 
			 String 			hostUrl
		 	,JSONObject 		param
		 	,long				requestSN
		 	,HttpRequestCallback callback)
	{
		boolean bRet = false;
		
		// Any exception here, such as a null hostUrl or param, is printed and reported as false,
		// and the callback is then not called.
		try
		{
			String url 	 = null;
			// An address without a scheme is reached over TLS, since the body carries the user's
			// credentials.
			if (!hostUrl.startsWith("http://") && !hostUrl.startsWith("https://"))
			{
				url = "https://"+ hostUrl;
			}
			else
			{
				url = hostUrl;
			}
			
			HttpPost httpPost = new HttpPost(url);
			
			StringEntity se = new StringEntity(param.toString(),"UTF-8");
            se.setContentType("application/json");

			httpPost.setEntity(se);
			 
			bRet = beginHttpRequest(httpPost,requestSN,callback);
		
		} catch (Exception e)
		{
			
			bRet = false;
			e.printStackTrace();
			
		}
		return bRet;
	}


	//================================================
	//				提交http请求
	//================================================
	public boolean beginHttpRequest(
			 final HttpUriRequest 		request
		 	,long 					requestSN
		 	,final HttpRequestCallback 	callback)
	{	
		boolean bret = false;
		// A busy instance refuses the call without queuing it, and the callback for the refused
		// request is never called.
		if (mRequesting)
		{
			bret = false;
		}
		else
		{
			mRequesting = true;
			new Thread()
			{
				public void run()
				{
					boolean		 bSuccess 	= false;
					String		 strResult 	= null;
					Exception	 exception 	= null;
					HttpClient httpClient = new DefaultHttpClient();
					
					try
					{
						httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
						httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
						
						HttpResponse httpResp = httpClient.execute(request);
						
						// A non-200 status leaves bSuccess false and exception null, so
						// callback.exception receives null.
						if (httpResp.getStatusLine().getStatusCode() == 200)
						{
							strResult = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
							bSuccess  = true;
						}
					}
					
					catch (Exception e)
					{
						exception = e;
						e.printStackTrace();
					}
					
					finally
					{
						// When HttpClient instance is no longer needed,
						// shut down the connection manager to ensure
						// immediate deallocation of all system resources
						httpClient.getConnectionManager().shutdown();
					}
					
					// Posted after the client has been shut down; the handler thread, not this
					// worker, resets mRequesting and runs the callback.
					mMainHandler.post(new HttpRequestComplete(bSuccess,strResult, exception,callback));
				}
			}.start();
			
			// true means the worker thread was started, not that the request succeeded.
			bret = true;
		}
		
		return bret;
	}
	
	// 同步请求，非200时返回null
	public String httpRequest(HttpUriRequest 		request	, long 	requestSN) throws Exception
	{	
		String strResult = null;
		
		{
			// Blocks the calling thread, and exceptions from execute propagate to the caller after
			// the finally block shuts the client down.
			HttpClient httpClient = new DefaultHttpClient();

			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);

			try
			{
				HttpResponse httpResp = httpClient.execute(request);

				if (httpResp.getStatusLine().getStatusCode() == 200)
				{
					strResult = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				}
			}
			finally
			{
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return strResult;	
	}
	
	// ================================================
	// 处理服务器返回结果
	// ================================================
	private class HttpRequestComplete implements Runnable
	{
		private String mResult	 ;
		private HttpRequestCallback mCallback;
		private boolean mSuccess;
		private Exception mException;
		
		HttpRequestComplete(	 
								boolean success
								,String	result
								,Exception		exception 
								,HttpRequestCallback callback)
		{
			mCallback 	= callback;
			mResult 	= result;
			mSuccess 	= success;
			mException  = exception;
		}		
		@Override
		public void run()
		{
			// Cleared before the callback so that the callback can start another request on this
			// same instance.
			mRequesting = false;
			if (mCallback != null)
			{
				if (mSuccess)
				{
					mCallback.response(mResult);
				}
				else
				{
					mCallback.exception(mException);
				}
			}
		}
	}
	
	/**
	 * For each started request exactly one of these methods is called, on the handler's thread,
	 * unless the callback is null.
	 */
	public interface HttpRequestCallback
	{
		public void response(			  String	 response);
		public void exception(    Exception     exception);
	}
	
}
