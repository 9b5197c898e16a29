package com.qualerex.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.qualerex.CloudMeeting.MainActivity;
import com.qualerex.HiMeeting.R;
import com.qualerex.web.HttpCaller;
import com.qualerex.web.LoginMgr;
import com.qualerex.web.LoginRequest;
import com.qualerex.web.LoginResp;
import com.qualerex.web.MeetInfo;
import com.qualerex.web.StartRequest;
import com.qualerex.web.StartRsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start on its host here, Robolectric: Android creates MeetingApp and launches
 * MainActivity, with the crmt link given first in the system property "start", if any, and the
 * meeting web server stand-in comes up on RES_IDS_BK_WEBSVRS. Given "user password [meetId
 * [meetPassword]]" there, it plays the native side: it logs in through LoginMgr and prints what it
 * got, then starts the meeting. The native stand-ins print what they receive.
 *   mvn -q test -Dtest=AppStart -Dstart="CrMt://join/42 alice alice-pass 42 4242"
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    /** Runs the main looper until done answers true, for up to 30 seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void start() throws Exception
    {
        List<String> args = new ArrayList<String>(Arrays.asList(System.getProperty("start", "").trim().split("\\s+")));
        args.remove("");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (!args.isEmpty() && args.get(0).contains("://"))
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.remove(0)));
        }
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        System.out.println("MainActivity started");
        MeetingWebServer server = new MeetingWebServer();
        server.start(app.get().getString(R.string.RES_IDS_BK_WEBSVRS));
        try
        {
            if (args.size() >= 2 && login(args.get(0), args.get(1)) && args.size() >= 3)
            {
                startMeeting(args.get(0), args.get(1), Integer.parseInt(args.get(2)), args.size() >= 4 ? args.get(3) : "");
            }
        }
        finally
        {
            server.stop();
            app.pause().stop().destroy();
        }
    }

    private boolean login(String userName, String password) throws InterruptedException
    {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicBoolean loggedIn = new AtomicBoolean();
        LoginRequest request = new LoginRequest();
        request.UserName = userName;
        request.UserPswd = password;
        LoginMgr.getInstance().beginLogin(request, new HttpCaller(this), new LoginMgr.LoginCallback()
        {
            @Override
            public void loginFailed(HttpCaller cookie, String errMsg)
            {
                System.out.println(errMsg);
                done.set(true);
            }

            @Override
            public void loginRsp(HttpCaller cookie, LoginResp loginRsp)
            {
                System.out.println("Meetings of " + userName + ":");
                for (MeetInfo meet : loginRsp.MeetList)
                {
                    System.out.println("  " + meet.ID + " " + meet.Subject + " (host " + meet.HostName + ", "
                            + meet.MemberCount + " members" + (meet.NeedPswd != 0 ? ", password" : "") + ")");
                }
                System.out.println("Account: " + loginRsp.acntInfo.NickName + ", member " + loginRsp.acntInfo.MemberID
                        + ", phone " + loginRsp.acntInfo.PhoneNumber);
                loggedIn.set(true);
                done.set(true);
            }
        });
        idleUntil(done::get);
        return loggedIn.get();
    }

    private void startMeeting(String userName, String password, int meetId, String meetPassword) throws InterruptedException
    {
        final AtomicBoolean done = new AtomicBoolean();
        StartRequest request = new StartRequest();
        request.UserName = userName;
        request.UserPswd = password;
        request.MeetID = meetId;
        request.MeetPswd = meetPassword;
        LoginMgr.getInstance().beginStart(request, new HttpCaller(this), new LoginMgr.StartCallback()
        {
            @Override
            public void startFailed(HttpCaller cookie, String errMsg)
            {
                System.out.println(errMsg);
                done.set(true);
            }

            @Override
            public void starRsp(HttpCaller cookie, StartRsp startRsp)
            {
                System.out.println("Meeting started: " + startRsp.CRMTStr);
                done.set(true);
            }
        });
        idleUntil(done::get);
    }
}
