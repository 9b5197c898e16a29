/*
 * Drives LoginMgr's asynchronous login and meeting start against MeetingWebServer, which each test
 * starts on the host:port named by the RES_IDS_BK_WEBSVRS resource of a freshly built MainActivity
 * and which @After stops. The login and start helpers send a request, then run the main looper
 * until one callback of the Callbacks recorder has fired, and the tests check the recorded reply
 * or failure text. Other tests swap the server for a raw socket, for no listener or for an HTTPS
 * server that answers HTML, to check TLS, network failure and bad replies; one calls
 * HttpRequestBase directly.
 */
package com.qualerex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qualerex.CloudMeeting.MainActivity;
import com.qualerex.HiMeeting.R;
import com.qualerex.host.AppStart;
import com.qualerex.host.MeetingWebServer;
import com.qualerex.host.ShadowAndroidTool;
import com.sun.net.httpserver.HttpsServer;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginMgrTest
{
    private String mServerAddress;
    private MeetingWebServer mServer;

    /** Records what the native side's callbacks receive. */
    private static class Callbacks implements LoginMgr.LoginCallback, LoginMgr.StartCallback
    {
        LoginResp loginRsp;
        StartRsp startRsp;
        String failure;

        /**
         * Serves as the stop condition for idleUntil: true once any of the four callbacks has
         * stored its argument.
         */
        boolean answered()
        {
            return loginRsp != null || startRsp != null || failure != null;
        }

        public void loginFailed(HttpCaller cookie, String errMsg) { failure = errMsg; }
        public void loginRsp(HttpCaller cookie, LoginResp rsp) { loginRsp = rsp; }
        public void startFailed(HttpCaller cookie, String errMsg) { failure = errMsg; }
        public void starRsp(HttpCaller cookie, StartRsp rsp) { startRsp = rsp; }
    }

    @Before
    public void startAppAndServer() throws Exception
    {
        // The field is static, so it is reset here to keep a meeting selected in an earlier test
        // from reaching the null check of a later one.
        ShadowAndroidTool.lastSelectedMeet = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        mServerAddress = activity.getString(R.string.RES_IDS_BK_WEBSVRS);
        mServer = new MeetingWebServer();
        mServer.start(mServerAddress);
    }

    @After
    public void stopServer()
    {
        // Tests that stop the server themselves set the field to null, so it is not stopped a
        // second time here.
        if (mServer != null)
        {
            mServer.stop();
        }
    }

    private static Callbacks login(String userName, String password) throws Exception
    {
        Callbacks callbacks = new Callbacks();
        LoginRequest request = new LoginRequest();
        request.UserName = userName;
        request.UserPswd = password;
        // beginLogin must accept the request; the reply then arrives through the main looper,
        // which idleUntil runs in 50 ms steps for up to 600 rounds (30 seconds).
        assertTrue(LoginMgr.getInstance().beginLogin(request, new HttpCaller(callbacks), callbacks));
        AppStart.idleUntil(callbacks::answered);
        return callbacks;
    }

    private static Callbacks start(int meetId, String meetPassword) throws Exception
    {
        Callbacks callbacks = new Callbacks();
        StartRequest request = new StartRequest();
        // Start requests always use alice's account, so only the meeting ID and password vary
        // between tests.
        request.UserName = "alice";
        request.UserPswd = "alice-pass";
        request.MeetID = meetId;
        request.MeetPswd = meetPassword;
        assertTrue(LoginMgr.getInstance().beginStart(request, new HttpCaller(callbacks), callbacks));
        AppStart.idleUntil(callbacks::answered);
        return callbacks;
    }

    @Test
    public void loginListsTheUsersMeetingsAndAccount() throws Exception
    {
        Callbacks callbacks = login("alice", "alice-pass");

        assertNull(callbacks.failure);
        // alice belongs to two meetings; 42 has a meeting password, so NeedPswd is 1, and the
        // second has none, so it is 0.
        assertEquals(2, callbacks.loginRsp.MeetList.size());
        MeetInfo weekly = callbacks.loginRsp.MeetList.get(0);
        assertEquals(42, weekly.ID);
        assertEquals("Weekly sync", weekly.Subject);
        assertEquals(2, weekly.MemberCount);
        assertEquals(1, weekly.NeedPswd);
        assertEquals(0, callbacks.loginRsp.MeetList.get(1).NeedPswd);
        assertEquals("Alice", callbacks.loginRsp.acntInfo.NickName);
        assertEquals(1001, callbacks.loginRsp.acntInfo.MemberID);
        // After a successful login LoginMgr keeps the user name.
        assertEquals("alice", LoginMgr.getInstance().mUserName);
    }

    @Test
    public void credentialsTravelOnlyOverTls() throws Exception
    {
        mServer.stop();
        mServer = null;
        final ServerSocket listener = new ServerSocket();
        // A plain socket takes the server's address so the test can see the first byte the client
        // sends.
        listener.bind(MeetingWebServer.address(mServerAddress));
        final AtomicInteger firstByte = new AtomicInteger(-1);
        Thread accepting = new Thread(() -> {
            // The listener and the one accepted client are both closed after a single read; any
            // error is ignored, leaving -1 in firstByte.
            try (ServerSocket closing = listener; Socket client = listener.accept())
            {
                firstByte.set(client.getInputStream().read());
            }
            catch (Exception e)
            {
            }
        });
        accepting.start();

        // The socket never completes a TLS handshake, so the login must end as "network
        // unavailable".
        assertEquals("Login failed: network unavailable", login("alice", "alice-pass").failure);
        // Joining first makes the byte stored by the other thread visible here.
        accepting.join();
        // 0x16 is the content type of a TLS handshake record, while a plain HTTP request would
        // start with the letter P of POST.
        assertEquals("a TLS handshake record, not a plain POST", 0x16, firstByte.get());
    }

    @Test
    public void refusedLoginGivesTheServersReason() throws Exception
    {
        // The expected text is the server's RspDesc behind a fixed prefix; a password that differs
        // only in case must still be refused.
        assertEquals("Login failed: wrong password", login("alice", "alice-PASS").failure);
        assertEquals("Login failed: unknown user", login("carol", "alice-pass").failure);
    }

    @Test
    public void noServerGivesNetworkUnavailable() throws Exception
    {
        mServer.stop();
        mServer = null;
        // With nothing listening, both login and start must report the network as unavailable,
        // each with its own prefix.
        assertEquals("Login failed: network unavailable", login("alice", "alice-pass").failure);
        assertEquals("Could not start the meeting: network unavailable", start(42, "4242").failure);
    }

    @Test
    public void startedMeetingsCrmtStringReachesTheEngineAndTheCaller() throws Exception
    {
        Callbacks callbacks = start(42, "4242");

        assertEquals("crmt://join/42?user=alice", callbacks.startRsp.CRMTStr);
        // The CRMT string must reach both the StartCallback and the native selectMeet, which
        // ShadowAndroidTool records.
        assertEquals("crmt://join/42?user=alice", ShadowAndroidTool.lastSelectedMeet);
    }

    @Test
    public void refusedStartGivesTheServersReason() throws Exception
    {
        assertEquals("Could not start the meeting: wrong meeting password", start(42, "1234").failure);
        assertEquals("Could not start the meeting: no such meeting", start(99, "").failure);
        // Neither refused start may pass anything to selectMeet.
        assertNull(ShadowAndroidTool.lastSelectedMeet);
    }

    @Test
    public void replyThatIsNotTheExpectedJsonFailsTheLogin() throws Exception
    {
        mServer.stop();
        mServer = null;
        // A TLS server on the same address answers every path with HTML and status 200, so only
        // the body is wrong.
        HttpsServer other = HttpsServer.create(MeetingWebServer.address(mServerAddress), 0);
        other.setHttpsConfigurator(MeetingWebServer.tls());
        other.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try
        {
            Callbacks callbacks = login("alice", "alice-pass");
            assertNull(callbacks.loginRsp);
            assertTrue(callbacks.failure.startsWith("Login failed: "));
        }
        finally
        {
            // Stopped in finally so the port is freed even when an assertion fails.
            other.stop(0);
        }
    }

    @Test
    public void synchronousRequestAnswersTheBodyOn200AndNullOtherwise() throws Exception
    {
        HttpPost login = new HttpPost("https://" + mServerAddress + "/servlet/ClientLogin");
        login.setEntity(new StringEntity("{\"UserName\":\"bob\",\"UserPswd\":\"f2c713572adc0429890cb6f6d033b9ef\"}", "UTF-8"));
        // The request goes to httpRequest directly, and the body of a 200 reply comes back as a
        // string holding Bob's account.
        assertTrue(new HttpRequestBase().httpRequest(login, 0).contains("\"NickName\":\"Bob\""));

        // The server has no context for this path, so it does not answer 200, and httpRequest must
        // give null.
        assertNull(new HttpRequestBase().httpRequest(new HttpPost("https://" + mServerAddress + "/servlet/Nothing"), 0));
    }
}
