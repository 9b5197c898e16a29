package org.qtproject.qt5.android.bindings;

import android.app.Activity;

/**
 * Stand-in for Qt's QtActivity, which loads the native Qt UI and engine. Here it is a plain
 * Activity, so the app's Java side runs without the Qt runtime.
 */
public class QtActivity extends Activity
{
}
