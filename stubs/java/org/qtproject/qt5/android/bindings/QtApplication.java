package org.qtproject.qt5.android.bindings;

import android.app.Application;

/**
 * Stand-in for Qt's QtApplication, the application class of the Qt runtime. Here it is a plain
 * Application.
 */
public class QtApplication extends Application
{
}
