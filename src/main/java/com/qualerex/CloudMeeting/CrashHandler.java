package com.qualerex.CloudMeeting;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Records an uncaught exception (logged, and its stack trace appended to crash.log in the app's
 * files dir), then passes it on to the handler that was the default before, when there is one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = "CrashHandler";
    private static final String CRASH_LOG = "crash.log";

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler)
    {
        mContext = context;
        mDefaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        try
        {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), CRASH_LOG), true));
            writer.println(new Date() + " " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "crash log not written", e);
        }
        if (mDefaultHandler != null)
        {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
