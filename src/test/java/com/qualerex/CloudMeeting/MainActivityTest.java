/*
 * Robolectric tests of what MainActivity sets up and undoes, and of which launch links reach the
 * native side. The tests read the link handed to the native side from
 * ShadowAndroidTool.lastMeetUrl. A crmt link must arrive unchanged whatever the case of its
 * scheme, both at first launch and through a new intent to the running activity. Any other scheme,
 * or a plain launcher start, must hand nothing.
 */
package com.qualerex.CloudMeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.qualerex.host.ShadowAndroidTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.webrtc.webrtcdemo.NativeWebRtcContextRegistry;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Before
    public void clearNativeSide()
    {
        // The field is static and outlives each test, so without this reset a link from an earlier
        // test would break the null checks.
        ShadowAndroidTool.lastMeetUrl = null;
    }

    private static ActivityController<MainActivity> launch(Intent intent)
    {
        // setup() drives the activity through create, start, resume and visible, so the window and
        // the surface view exist when the asserts run.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static Intent link(String url)
    {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void startBringsUpAppAndActivityAndDestroyUndoesIt()
    {
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainActivity activity = controller.get();

        assertSame(RuntimeEnvironment.getApplication(), MeetingApp.getInstance());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertSame(activity, MainActivity.getInstance());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        SurfaceView view = MainActivity.getVideoSufaceView();
        assertTrue(view.isAttachedToWindow());
        // The video surface is attached but only 1 by 1 pixel, and it keeps the screen on from the
        // start.
        assertEquals(1, view.getLayoutParams().width);
        assertEquals(1, view.getLayoutParams().height);
        assertTrue(view.getKeepScreenOn());
        // The activity is registered as the WebRTC context while it lives; destroy has to clear
        // the registration again.
        assertSame(activity, NativeWebRtcContextRegistry.registeredContext);
        assertNull(ShadowAndroidTool.lastMeetUrl);

        controller.pause().stop().destroy();
        // setIdleTimerDisable only posts its change to the main looper, so the pending tasks are
        // run before keep-screen-on is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(NativeWebRtcContextRegistry.registeredContext);
        assertNull(MainActivity.getInstance());
        assertFalse(view.getKeepScreenOn());
    }

    @Test
    public void crmtLinkInAnyCaseReachesTheEngine()
    {
        launch(link("crmt://join/42"));
        assertEquals("crmt://join/42", ShadowAndroidTool.lastMeetUrl);

        // The mixed-case scheme is still recognised, and the URL is passed on in its original case
        // rather than lower-cased.
        launch(link("CrMt://join/7?pwd=1"));
        assertEquals("CrMt://join/7?pwd=1", ShadowAndroidTool.lastMeetUrl);
    }

    @Test
    public void otherSchemeOrLauncherStartHandsNothing()
    {
        // Neither an https link nor a launcher start leaves a link behind.
        launch(link("https://example.com/join/42"));
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertNull(ShadowAndroidTool.lastMeetUrl);
    }

    @Test
    public void linkToTheRunningActivityReachesTheEngine()
    {
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        // newIntent delivers the link to the activity that is already running instead of starting
        // a new one.
        controller.newIntent(link("crmt://join/9"));
        assertEquals("crmt://join/9", ShadowAndroidTool.lastMeetUrl);
    }

    @Test
    public void idleTimerKeepsTheScreenOnOrLetsItSleep()
    {
        launch(new Intent(Intent.ACTION_MAIN));
        SurfaceView view = MainActivity.getVideoSufaceView();

        // false is tried first because launch already left the screen on; each change is posted,
        // so the looper is idled before every check.
        AndroidTool.setIdleTimerDisable(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.getKeepScreenOn());

        AndroidTool.setIdleTimerDisable(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getKeepScreenOn());
    }
}
