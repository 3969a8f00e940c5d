/*
 * Stand-in for the native engine (a whole engine and renderer, not rebuilt here): a Robolectric
 * shadow of NativeLibrary, registered in robolectric.properties. It replaces the static initializer
 * that loads the library and every native, keeps each call with the values handed to it, locks
 * the lock that the renderer and input calls hand it as the engine does, and computes nothing of
 * the game.
 */
package com.telvavan.laserwarsfree;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(NativeLibrary.class)
public class ShadowNativeLibrary
{
    /** Every call that reached the engine, in order: its name and the values handed to it. */
    public static final List<String> calls = new ArrayList<>();

    /** The input method that the player picked in the engine's options. */
    public static int inputMethod = 1;

    /**
     * Records the name and values instead of running the engine; it is synchronized so that calls
     * from the GL and UI threads do not interleave in the list.
     */
    private static synchronized void call(String aName, Object... aValues)
    {
        StringBuilder pCall = new StringBuilder(aName);
        for(Object pValue : aValues)
            pCall.append(' ').append(pValue);
        calls.add(pCall.toString());
    }

    private static void locked(Object aLock, String aName, Object... aValues)
    {
        synchronized(aLock)
        {
            call(aName, aValues);
        }
    }

    /**
     * Empty, so System.loadLibrary never runs and no native library is needed, unlike
     * NativeLibrary's static initializer.
     */
    @Implementation protected static void __staticInitializer__() {}

    @Implementation protected static void applicationInit() { call("applicationInit"); }
    @Implementation protected static void applicationShutdown() { call("applicationShutdown"); }

    @Implementation protected static void nativeRendererInit(Object aLock, ThreadUtil aThreadUtil) { locked(aLock, "nativeRendererInit"); }
    @Implementation protected static void nativeRendererResize(Object aLock, ThreadUtil aThreadUtil, int aWidth, int aHeight) { locked(aLock, "nativeRendererResize", aWidth, aHeight); }
    @Implementation protected static void nativeRendererDrawFrame(Object aLock, ThreadUtil aThreadUtil) { locked(aLock, "nativeRendererDrawFrame"); }
    @Implementation protected static void nativeRendererShutdown(Object aLock, ThreadUtil aThreadUtil) { locked(aLock, "nativeRendererShutdown"); }

    @Implementation protected static void nativeGameStart() { call("nativeGameStart"); }
    @Implementation protected static void nativeGameStop() { call("nativeGameStop"); }
    @Implementation protected static void nativeGameResume() { call("nativeGameResume"); }
    @Implementation protected static void nativeGamePause() { call("nativeGamePause"); }
    @Implementation protected static void nativeGameDestroy() { call("nativeGameDestroy"); }

    @Implementation protected static void nativeInputInit(boolean aTrackballSupported, boolean aHardwareDPadSupported, boolean aKeyboardSupported) { call("nativeInputInit", aTrackballSupported, aHardwareDPadSupported, aKeyboardSupported); }
    /**
     * Returns the inputMethod field, 1 unless a test sets it, instead of the player's choice in
     * the engine.
     */
    @Implementation protected static int nativeInputGetInputMethod() { return inputMethod; }
    @Implementation protected static void nativeInputResume() { call("nativeInputResume"); }
    @Implementation protected static void nativeInputPause() { call("nativeInputPause"); }
    @Implementation protected static void nativeInputMotionEvent(Object aLock, ThreadUtil aThreadUtil, int aAction, int aPointerId, float aX, float aY) { locked(aLock, "nativeInputMotionEvent", aAction, aPointerId, aX, aY); }
    @Implementation protected static void nativeInputTrackballEvent(Object aLock, ThreadUtil aThreadUtil, int aAction, float aX, float aY) { locked(aLock, "nativeInputTrackballEvent", aAction, aX, aY); }
    @Implementation protected static void nativeInputKeyEvent(Object aLock, ThreadUtil aThreadUtil, int aAction, int aKeyCode) { locked(aLock, "nativeInputKeyEvent", aAction, aKeyCode); }
}
