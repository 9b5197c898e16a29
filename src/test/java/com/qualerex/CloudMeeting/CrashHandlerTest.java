/*
 * Checks that once the app starts, a crash is appended to crash.log in the app's files dir and
 * then handed to the handler that was the default before, or only recorded when there was none.
 * Each test first sets that earlier default itself. It then calls MeetingApp.onCreate, which makes
 * the handler capture that default, and reads the log back as UTF-8 text.
 */
package com.qualerex.CloudMeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest
{
    private final Thread.UncaughtExceptionHandler mOriginal = Thread.getDefaultUncaughtExceptionHandler();
    private final MeetingApp mApp = (MeetingApp) RuntimeEnvironment.getApplication();

    @After
    public void restoreDefaultHandler()
    {
        Thread.setDefaultUncaughtExceptionHandler(mOriginal);
    }

    private String crashLog() throws Exception
    {
        return new String(Files.readAllBytes(new File(mApp.getFilesDir(), "crash.log").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void uncaughtExceptionIsRecordedThenPassedToTheEarlierHandler() throws Exception
    {
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        // This earlier handler only collects what is passed on, so the test can count the
        // forwards; it has to be set before onCreate for CrashHandler to capture it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        mApp.onCreate();

        final IllegalStateException crash = new IllegalStateException("camera gone");
        // Throwing from a real thread named "engine" goes through the JVM's uncaught path; join
        // waits until the log and the list are written before the asserts read them.
        Thread crashing = new Thread(() -> { throw crash; }, "engine");
        crashing.start();
        crashing.join();

        assertEquals(1, passedOn.size());
        assertEquals(crash, passedOn.get(0));
        String log = crashLog();
        assertTrue(log.contains("engine"));
        assertTrue(log.contains("java.lang.IllegalStateException: camera gone"));
        // The exception was created inside this test method, so its printed stack trace names this
        // class.
        assertTrue(log.contains("CrashHandlerTest"));
    }

    @Test
    public void crashWithNoEarlierHandlerIsStillRecorded() throws Exception
    {
        // With no earlier default, CrashHandler is built with null and has to skip the forward
        // without failing.
        Thread.setDefaultUncaughtExceptionHandler(null);
        mApp.onCreate();

        // Calling the handler directly on the current thread records a crash without ending any
        // thread; two calls in a row check that the log is appended to, not overwritten.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("first"));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("second"));

        String log = crashLog();
        assertTrue(log.contains("java.lang.RuntimeException: first"));
        assertTrue(log.contains("java.lang.RuntimeException: second"));
    }
}
