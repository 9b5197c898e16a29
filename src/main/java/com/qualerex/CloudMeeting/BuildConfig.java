package com.qualerex.CloudMeeting;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
