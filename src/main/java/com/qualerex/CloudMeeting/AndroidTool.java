package com.qualerex.CloudMeeting;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The calls between the Java side and the native Qt engine, and the helpers the engine and
 * LoginMgr use.
 */
public class AndroidTool
{
    /**
     * Implemented in native code. It receives a meeting link that the app was opened with.
     */
    public static native void handMeetUrl(String url);

    /**
     * Implemented in native code. It receives the CRMT string of a meeting the server started.
     */
    public static native void selectMeet(String crmtStr);

    /**
     * Keeps the screen on (true) or lets it sleep (false) through MainActivity's video surface
     * view. The view is static, so this also works once getInstance() is null; the change runs on
     * the main thread, since the native side calls from its own.
     */
    public static void setIdleTimerDisable(final boolean disable)
    {
        final SurfaceView view = MainActivity.getVideoSufaceView();
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                view.setKeepScreenOn(disable);
            }
        });
    }

    /**
     * The version name from the manifest.
     */
    public static String getVersion()
    {
        MeetingApp app = MeetingApp.getInstance();
        try
        {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }

    public static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The MD5 of the text's UTF-8 bytes, in lower-case hex.
     */
    public static String MD5(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
            {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
