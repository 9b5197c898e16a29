/*
 * Hosts the Qt-based meeting UI in a fullscreen window, switches audio to communication mode, and
 * attaches a 1x1 SurfaceView that other code reaches through the static getters. onCreate
 * registers a WebRTC context registry and then handles the launch intent, and onNewIntent handles
 * later ones the same way. VIEW intents whose scheme starts with "CRMT" in any letter case have
 * their full data string passed to AndroidTool.handMeetUrl. onDestroy undoes the setup: it
 * unregisters the registry, restores normal audio mode and clears the static instance.
 */
package com.qualerex.CloudMeeting;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.webrtc.webrtcdemo.NativeWebRtcContextRegistry;

public class MainActivity extends QtActivity 
{
    private static final String TAG = "MainActivity";
    
    /**
     * Static, so it is shared by every MainActivity instance and replaced each time
     * initSurfaceView runs.
     */
    private static SurfaceView mSurfaceview = null;
    private static MainActivity mInstance = null;
    private NativeWebRtcContextRegistry contextRegistry = null;
    
    public static MainActivity getInstance() 
    {
        return mInstance;
    }
    
    public static SurfaceView getVideoSufaceView()
    {
        return mSurfaceview;
    }
    
    private void initSurfaceView()
    {
        mSurfaceview = new SurfaceView(this);
        // A 1x1 size puts the view in the window while it takes almost no screen space.
        ViewGroup.LayoutParams param= new ViewGroup.LayoutParams(1, 1);
        getWindow().addContentView(mSurfaceview, param);
        mSurfaceview.setKeepScreenOn(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        mInstance  = this;
		// Title and fullscreen settings come before super.onCreate because requestWindowFeature
		// must be called before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        super.onCreate(savedInstanceState);
        Log.d("Qt", "onCreate");
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        initSurfaceView();
        
        contextRegistry = new NativeWebRtcContextRegistry();
        contextRegistry.register(this);
        onViewIntent(getIntent());
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        mSurfaceview.clearFocus();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        onViewIntent(intent);
    }
    
    private String getCRMTString()
    {
        return "CRMT";
    }
    
    private void onViewIntent(Intent intent)
    {
        String action = intent.getAction();
        String scheme = intent.getScheme();
        // Ordinary launches often have no scheme, so they return here.
        if(TextUtils.isEmpty(action) || TextUtils.isEmpty(scheme))
        {
            return;
        }
        // Upper-casing makes the match case-insensitive: a scheme of "crmt" becomes "CRMT" and
        // passes the startsWith test.
        scheme = scheme.toUpperCase();
        if(action.equals(Intent.ACTION_VIEW) && scheme.startsWith(getCRMTString()))
        {
            String data = intent.getDataString();
            AndroidTool.handMeetUrl(data);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        contextRegistry.unRegister();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        // Once this is cleared, getInstance returns null until the next onCreate.
        mInstance  = null;
        AndroidTool.setIdleTimerDisable(false);
    }
}
