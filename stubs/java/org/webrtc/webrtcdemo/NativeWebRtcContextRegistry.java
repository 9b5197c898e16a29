package org.webrtc.webrtcdemo;

import android.content.Context;

/**
 * Stand-in for WebRTC's context registry, which hands the Android context to the native WebRTC
 * engine. The engine's registry is process-wide, so this keeps the context in a static field:
 * register keeps it, unRegister drops it.
 */
public class NativeWebRtcContextRegistry
{
    public static Context registeredContext = null;

    public void register(Context context)
    {
        registeredContext = context;
    }

    public void unRegister()
    {
        registeredContext = null;
    }
}
