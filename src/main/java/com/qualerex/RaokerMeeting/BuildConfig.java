package com.qualerex.RaokerMeeting;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
