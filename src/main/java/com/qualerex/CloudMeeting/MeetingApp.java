/*
 * Keeps a static reference to the application and installs a CrashHandler as the process-wide
 * handler for uncaught exceptions.
 */
package com.qualerex.CloudMeeting;

import org.qtproject.qt5.android.bindings.QtApplication;

public class MeetingApp extends QtApplication 
{
    private static MeetingApp mInstance = null;
    
    public static MeetingApp getInstance() 
    {
        return mInstance;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        mInstance = this;
        // The current default is read before it is replaced, so CrashHandler receives the earlier
        // handler.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext(), defaultHandler));
    }
}
