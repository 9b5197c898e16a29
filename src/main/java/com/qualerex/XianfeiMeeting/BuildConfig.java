package com.qualerex.XianfeiMeeting;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
