/*
 * Drives an Android camera for video capture through the legacy Camera API. Static helpers probe
 * the cameras and describe them as strings: each camera's index and facing, and each combination
 * of preview size, format and frame rate. Instance methods hold one camera, set it up and show its
 * preview on the surface view from MainActivity.getVideoSufaceView, and keep the latest preview
 * frame. Calls go in order: initByDevId opens the camera, startCap configures it through
 * updateFrameInfo and starts the preview, stop halts it, and destroy releases it. onPreviewFrame
 * and getRawData share mData under the object's lock.
 */
package com.qualerex.CloudMeeting;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi") public class VideoCatch implements Camera.PreviewCallback, SurfaceHolder.Callback
{
	private Camera    mCamera = null;
	private static final String    TAG = "VideoCatch";
	/**
	 * Camera frame-rate ranges are in frames per second times 1000, so dividing by this gives
	 * whole fps, e.g. 30000 becomes 30.
	 */
	private static final int       RATE_SCALE = 1000;
	/**
	 * Callback buffer sized in startCap to hold one preview frame in the active format.
	 */
	private byte[]    mPreData;
	/**
	 * Latest frame from onPreviewFrame, written and read only inside synchronized(this).
	 */
	private byte[]    mData;
	/**
	 * Set by a successful startCap and cleared by stop, which does nothing while it is false.
	 */
	private boolean    mBPreview = false;
	private SurfaceHolder    mSurfaceHolder;
	
	/**
	 * Builds "index:facing;" for each camera, e.g. "0:CAMERA_FACING_BACK;1:CAMERA_FACING_FRONT;",
	 * or an empty string when there are no cameras.
	 */
	public static String EnumerateDeviceNames()
	{
		int devCount = Camera.getNumberOfCameras();
		StringBuffer devList = new StringBuffer("");
		for (int i = 0; i < devCount; i++)
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			String devName = "" + i;
			String devDirection = getDevName(cameraInfo.facing);
			devList.append(devName).append(":").append(devDirection).append(";");
		}
		return devList.toString();
	}
	/**
	 * Opens the camera briefly and emits "width:height:formatName:meetFormat:maxFps;" for every
	 * preview size paired with each format that has a meet code. An exception after open is
	 * swallowed, so a partial list can come back; if open throws, the result is empty.
	 */
	public static String GetDeviceCapabilities(int devIndex)
	{
		StringBuffer capList = new StringBuffer("");
		try
		{
			Camera camera = Camera.open(devIndex);
			if (camera != null)
			{
				try
				{
					List<int[]> listFpsRange = camera.getParameters().getSupportedPreviewFpsRange();
				    int minFps = 0;
				    int maxFps = 0;
				    if (listFpsRange.size() > 0)
				    {
				    	// The bounds are taken across all ranges, but only the maximum is
				    	// reported, e.g. ranges [15000,15000] and [7000,30000] give max 30000,
				    	// reported as 30.
				    	minFps = listFpsRange.get(0)[PREVIEW_FPS_MIN_INDEX];
				    	maxFps = listFpsRange.get(0)[PREVIEW_FPS_MAX_INDEX];
				    }
				    for (int j = 1; j < listFpsRange.size(); j++)
				    {
				    	 int[] range = listFpsRange.get(j);
						 if (range[PREVIEW_FPS_MIN_INDEX] < minFps)
						 	minFps = range[PREVIEW_FPS_MIN_INDEX];
						 if (maxFps < range[PREVIEW_FPS_MAX_INDEX])
						 	maxFps = range[PREVIEW_FPS_MAX_INDEX];
				    }
					List<Size> listSize = camera.getParameters().getSupportedPreviewSizes();
					// Orders sizes by width, widest first; the sort is stable, so sizes of equal
					// width keep the camera's order.
					Collections.sort(listSize,new Comparator<Size>(){
				            @Override
				            public int compare(Size lhs, Size rhs){
				                int ret = 0;
				                if(lhs.width > rhs.width)
				                	ret = -1;
				                else if(lhs.width < rhs.width)
				                	ret = 1;
				                return ret;
				            }
				        });
					List<Integer> listFormat = camera.getParameters().getSupportedPreviewFormats();
					// Formats are ordered by descending getFormatWeight rank. Unknown formats rank
					// 100 and come first; NV21 ranks 0 and comes last.
					Collections.sort(listFormat,new Comparator<Integer>(){
	                  @Override
	                  public int compare(Integer lhs, Integer rhs)
	                  {
	                        int ret = 0;
	                      if(getFormatWeight(lhs) > getFormatWeight(rhs))
	                          ret = -1;
	                      else if(getFormatWeight(lhs) < getFormatWeight(rhs))
	                          ret = 1;
	                      return ret;
	                  }
	              });
					for (int i = 0; i < listSize.size(); i++)
					{
						Size size = listSize.get(i);
						
						for (int j = 0; j < listFormat.size(); j++)
						{
							int format = listFormat.get(j);
							// A meet code of -1 drops formats such as RGB_565 or any unmapped
							// format from the list.
							if (getMeetFormat(format) >= 0)
								capList.append(size.width).append(":").append(size.height).append(":").append(getFormatName(format)).append(":").append(getMeetFormat(format)).append(":").append(maxFps/RATE_SCALE).append(";");
						}
							
					}
				}
				catch (Exception e)
				{
				}
				camera.release();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	    return capList.toString();
	}
	
	private static String getFormatName(int format)
	{
		String formatName = "";
		switch (format)
		{
		case ImageFormat.YV12: formatName = "YV12"; break;
		case ImageFormat.NV21: formatName = "NV21"; break;
		case ImageFormat.RGB_565: formatName = "RGB565"; break;
		case ImageFormat.YUY2: formatName = "YUY2"; break;
		}
		return formatName;
	}
	private static int getFormatWeight(int format)
	{
		int formatWeight = 100;
		switch (format)
		{
		case ImageFormat.YV12: formatWeight = 4; break;
		case ImageFormat.NV21: formatWeight = 0; break;
		case ImageFormat.NV16: formatWeight = 2; break;
		case ImageFormat.YUY2: formatWeight = 6; break;
		}
		return formatWeight;
	}
	/**
	 * Maps a camera format to the numeric code used in capability strings and in startCap's format
	 * argument; -1 marks an unsupported format.
	 */
	private static int getMeetFormat(int format)
	{
		int meetFormat = -1;
		switch (format)
		{
		case ImageFormat.YV12: meetFormat = 0; break;
		case ImageFormat.NV21: meetFormat = 26; break;
		case ImageFormat.NV16: meetFormat = 4; break;
		case ImageFormat.YUY2: meetFormat = 1; break;
		}
		return meetFormat;
	}
	/**
	 * Reverse of getMeetFormat, with codes 44 and 12 added; any other code gives 0.
	 */
	private static int getImageFormat(int meetFormat)
	{
		int format = 0;
		switch (meetFormat)
		{
		case 0: format = ImageFormat.YV12; break;
		case 26: format = ImageFormat.NV21; break;
		case 4: format = ImageFormat.NV16; break;
		case 1: format = ImageFormat.YUY2; break;
		case 44:
			format = ImageFormat.RGB_565;
			break;
		case 12:
			format = ImageFormat.JPEG;
			break;
		}
		return format;
	}
	
	/**
	 * Sets size and format, then clamps fps into the overall supported range and fixes both ends
	 * of the preview range to it. A failure in either step is swallowed, so the result is true
	 * whenever a camera is open.
	 */
	public boolean updateFrameInfo(int fps, int format, int width, int height)
	{
		boolean isSuccess = false;
		if (mCamera != null)
		{
			try
			{
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPreviewSize(width, height);
				parameters.setPreviewFormat(getImageFormat(format));
				mCamera.setParameters(parameters);
			}
			catch (Exception e)
			{
			}
			try
			{
				List<int[]> listFpsRange = mCamera.getParameters().getSupportedPreviewFpsRange();
				int minFps = 0;
			    int maxFps = 0;
			    if (listFpsRange.size() > 0)
			    {
			    	minFps = listFpsRange.get(0)[PREVIEW_FPS_MIN_INDEX];
			    	maxFps = listFpsRange.get(0)[PREVIEW_FPS_MAX_INDEX];
			    }
			    for (int j = 1; j < listFpsRange.size(); j++)
			    {
			    	 int[] range = listFpsRange.get(j);
			    	 if (range[PREVIEW_FPS_MIN_INDEX] < minFps)
				 		minFps = range[PREVIEW_FPS_MIN_INDEX];
				 	if (maxFps < range[PREVIEW_FPS_MAX_INDEX])
				 		maxFps = range[PREVIEW_FPS_MAX_INDEX];
			    } 
			    // Integer division sets the bounds, e.g. a request of 60 with max 30000 becomes
			    // 30, and the range becomes (30000, 30000).
			    if (fps < minFps/RATE_SCALE)
			    	fps = minFps/RATE_SCALE;
			    else if (fps > maxFps/RATE_SCALE)
			    	fps = maxFps/RATE_SCALE;
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPreviewFpsRange(fps*RATE_SCALE, fps*RATE_SCALE);
				mCamera.setParameters(parameters);
			}
			catch (Exception e)
			{
			}
			isSuccess = true;
		}
		return isSuccess;
	}
	
	public boolean startCap(int fps, int format, int width, int height)
	{
		boolean isSucceed = false;
		if (mCamera != null)
		{
			if (updateFrameInfo(fps, format, width, height))
			{
				mCamera.setPreviewCallback(this);
				int bufferSize = width*height;
		        // Uses the format the camera reports after the update, which may differ from the
		        // one requested; e.g. 640x480 NV21 at 12 bits gives 460800 bytes.
		        mPreData = new byte[bufferSize*ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat())/8];
		        mCamera.addCallbackBuffer(mPreData);
		        mCamera.setPreviewCallback(this);
				mSurfaceHolder = MainActivity.getVideoSufaceView().getHolder();
				mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				mSurfaceHolder.addCallback(this);
				try
				{
					mCamera.setPreviewDisplay(mSurfaceHolder);
				}
				catch (IOException e)
				{
					// Returns false with the preview callback already registered and the preview
					// not started.
					return isSucceed;
				}
				mCamera.startPreview();
				mBPreview = true;
				isSucceed = true;
			}
		}
		return isSucceed;
	}
			
	/**
	 * Clears the callback before stopping, so no frame arrives afterwards; the camera stays open
	 * for a later startCap.
	 */
	public void stop()
	{
		if (mCamera != null)
		{
			if (mBPreview == true)
			{
				mCamera.setPreviewCallback(null);
		        mCamera.stopPreview();
		        mBPreview = false;
			}
	        
		}
	}
	/**
	 * Nulling mCamera makes repeat calls do nothing and lets initByDevId run safely on an idle
	 * instance.
	 */
	public void destroy()
	{
		if (mCamera != null)
		{
			stop();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Always reports true.
	 */
	public boolean checkSession()
	{
		return true;
	}

	public boolean isRunning()
	{
		return mBPreview;
	}

	private static String getDevName(int devDirection)
	{
		String direction = "CAMERA_FACING_UNKNOW";
		switch(devDirection)
		{
		case Camera.CameraInfo.CAMERA_FACING_BACK:	direction = "CAMERA_FACING_BACK"; break;
		case Camera.CameraInfo.CAMERA_FACING_FRONT: direction = "CAMERA_FACING_FRONT"; break;
		}
		return direction;
	}
	/**
	 * The result is true once open and the orientation set-up return without throwing. It is false
	 * only after all ten attempts threw. A camera held from an earlier call, or opened by an
	 * attempt that then threw, is released first.
	 */
	public boolean initByDevId(int devId)
	{
		destroy();
		// retry opening the camera up to 10 times, 100 ms apart
		int  attemptsLeft = 10;
		boolean result = false;
		while (attemptsLeft > 0) {
			try
			{
				mCamera = Camera.open(devId);
				if (mCamera != null)
				{
					Camera.Parameters caParams = mCamera.getParameters();
					// Sets a raw string parameter; an exception from setParameters here counts as
					// a failed attempt and is retried.
					caParams.set("orientation", "landscape");
			        mCamera.setParameters(caParams);
				}
				result = true;
			} catch (Exception e) {
				destroy();
				try
				{
					// An interrupt is ignored, and the retries continue.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					
				}
				attemptsLeft--;
				continue;
			}
			// Reached only after an attempt that did not throw, ending the retries.
			break;
		}
		return result;
	}
	/**
	 * True only for a 180-degree display rotation; 270 and every other rotation give false.
	 */
	public boolean upSideDown()
	{
		WindowManager manager = MainActivity.getInstance().getWindowManager();
		int  rotation = manager.getDefaultDisplay().getRotation();
		boolean upside =false;
		switch (rotation)
		{
		case Surface.ROTATION_270:
			break;
		case Surface.ROTATION_180:
			upside = true;
			break;		
		}
		return upside;
	}
	/**
	 * Returns the stored frame without copying it; null until the first frame arrives.
	 */
	public byte[] getRawData()
	{
		synchronized(this)
		{
			return mData;
		}
	}
	public void deviceOrientationChanged()
	{
	}
	@Override 
	public void onPreviewFrame(byte[] data, Camera camera) 
	{
		synchronized(this)
		{
			mData = data;
		}
	}
	@Override 
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
	{
		
	}

	@Override public void surfaceCreated(SurfaceHolder holder) 
	{
		
	}

	/**
	 * Releases the camera entirely, so initByDevId must run again before the next startCap.
	 */
	@Override public void surfaceDestroyed(SurfaceHolder holder) 
	{
		destroy();
	}
	/**
	 * Positions of the minimum and maximum in each frame-rate range array.
	 */
	private static final int   PREVIEW_FPS_MIN_INDEX = 0;
	private static final int   PREVIEW_FPS_MAX_INDEX = 1;
}
