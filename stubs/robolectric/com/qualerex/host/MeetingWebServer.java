package com.qualerex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the meeting web server. It serves POST /servlet/ClientLogin and
 * /servlet/ClientStartMeet in the JSON that LoginMgr sends and decodes, from the accounts
 * (with the MD5 of each password) and meetings in meetings.json beside this class, and listens
 * on the host:port it is given, the one that RES_IDS_BK_WEBSVRS names. It speaks HTTPS only, with
 * the self-signed certificate that the build makes and that the JVM's javax.net.ssl properties
 * (set in pom.xml) name as both its key store and its trust store.
 */
public class MeetingWebServer
{
    private final JSONObject mData;
    private HttpsServer mServer;

    private interface Servlet
    {
        JSONObject serve(JSONObject request) throws JSONException;
    }

    public MeetingWebServer() throws IOException, JSONException
    {
        try (InputStream in = MeetingWebServer.class.getResourceAsStream("meetings.json"))
        {
            mData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The TLS set-up of an HTTPS server on this machine: the JVM's default key store. */
    public static HttpsConfigurator tls() throws IOException
    {
        try
        {
            return new HttpsConfigurator(SSLContext.getDefault());
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e);
        }
    }

    /** The socket address of a "host:port" string such as RES_IDS_BK_WEBSVRS. */
    public static InetSocketAddress address(String hostPort)
    {
        int colon = hostPort.lastIndexOf(':');
        return new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
    }

    public void start(String hostPort) throws IOException
    {
        mServer = HttpsServer.create(address(hostPort), 0);
        mServer.setHttpsConfigurator(tls());
        mServer.createContext("/servlet/ClientLogin", exchange -> answer(exchange, this::login));
        mServer.createContext("/servlet/ClientStartMeet", exchange -> answer(exchange, this::startMeet));
        mServer.start();
    }

    public void stop()
    {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange, Servlet servlet) throws IOException
    {
        JSONObject reply;
        try
        {
            reply = servlet.serve(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        catch (JSONException e)
        {
            reply = refusal(5, "bad request");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static JSONObject refusal(int code, String reason)
    {
        try
        {
            return new JSONObject().put("RspCode", code).put("RspDesc", reason);
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject account(String userName) throws JSONException
    {
        JSONArray accounts = mData.getJSONArray("Accounts");
        for (int i = 0; i < accounts.length(); i++)
        {
            if (accounts.getJSONObject(i).getString("UserName").equals(userName))
            {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    /** The refusal for a request whose user is unknown or whose password MD5 is wrong, else null. */
    private static JSONObject refusalOf(JSONObject account, JSONObject request) throws JSONException
    {
        if (account == null)
        {
            return refusal(1, "unknown user");
        }
        if (!account.getString("PswdMD5").equals(request.getString("UserPswd")))
        {
            return refusal(2, "wrong password");
        }
        return null;
    }

    private static boolean isMember(JSONObject meeting, String userName) throws JSONException
    {
        JSONArray members = meeting.getJSONArray("Members");
        for (int i = 0; i < members.length(); i++)
        {
            if (members.getString(i).equals(userName))
            {
                return true;
            }
        }
        return false;
    }

    private JSONObject login(JSONObject request) throws JSONException
    {
        JSONObject account = account(request.getString("UserName"));
        JSONObject refused = refusalOf(account, request);
        if (refused != null)
        {
            return refused;
        }
        JSONArray meetList = new JSONArray();
        JSONArray meetings = mData.getJSONArray("Meetings");
        for (int i = 0; i < meetings.length(); i++)
        {
            JSONObject meeting = meetings.getJSONObject(i);
            if (isMember(meeting, account.getString("UserName")))
            {
                meetList.put(new JSONObject()
                        .put("ID", meeting.getInt("ID"))
                        .put("Subject", meeting.getString("Subject"))
                        .put("HostName", meeting.getString("HostName"))
                        .put("MeetStatus", meeting.getInt("MeetStatus"))
                        .put("MemberCount", meeting.getJSONArray("Members").length())
                        .put("Size", meeting.getInt("Size"))
                        .put("StartTime", meeting.getInt("StartTime"))
                        .put("NeedPswd", meeting.getString("MeetPswd").isEmpty() ? 0 : 1));
            }
        }
        JSONObject accountInfo = new JSONObject();
        for (String key : new String[] {"MemberID", "MemberType", "NickName", "Role", "PhoneNumber"})
        {
            accountInfo.put(key, account.get(key));
        }
        return new JSONObject().put("RspCode", 0).put("MeetList", meetList).put("AccountInfo", accountInfo);
    }

    private JSONObject startMeet(JSONObject request) throws JSONException
    {
        JSONObject account = account(request.getString("UserName"));
        JSONObject refused = refusalOf(account, request);
        if (refused != null)
        {
            return refused;
        }
        String userName = account.getString("UserName");
        JSONArray meetings = mData.getJSONArray("Meetings");
        for (int i = 0; i < meetings.length(); i++)
        {
            JSONObject meeting = meetings.getJSONObject(i);
            if (meeting.getInt("ID") == request.getInt("MeetID") && isMember(meeting, userName))
            {
                String meetPswd = meeting.getString("MeetPswd");
                if (!meetPswd.isEmpty() && !meetPswd.equals(request.optString("MeetPswd")))
                {
                    return refusal(4, "wrong meeting password");
                }
                return new JSONObject().put("RspCode", 0)
                        .put("CRMTStr", "crmt://join/" + meeting.getInt("ID") + "?user=" + userName);
            }
        }
        return refusal(3, "no such meeting");
    }
}
