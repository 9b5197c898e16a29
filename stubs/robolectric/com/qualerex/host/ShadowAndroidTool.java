package com.qualerex.host;

import com.qualerex.CloudMeeting.AndroidTool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native Qt engine behind AndroidTool's natives: each prints what it received
 * and keeps the last value.
 */
@Implements(AndroidTool.class)
public class ShadowAndroidTool
{
    public static String lastMeetUrl = null;
    public static String lastSelectedMeet = null;

    @Implementation
    protected static void handMeetUrl(String url)
    {
        System.out.println("native handMeetUrl: " + url);
        lastMeetUrl = url;
    }

    @Implementation
    protected static void selectMeet(String crmtStr)
    {
        System.out.println("native selectMeet: " + crmtStr);
        lastSelectedMeet = crmtStr;
    }
}
