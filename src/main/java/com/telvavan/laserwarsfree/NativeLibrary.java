/*
 * Declares the engine's entry points in three groups: application and game lifecycle, renderer
 * calls and input calls. Every renderer call and every input event call takes ThreadUtil's lock
 * and instance; the other calls take neither.
 */
package com.telvavan.laserwarsfree;

/**
 * JNI bridge to the native engine, which plays, draws and mixes the game. The library is loaded
 * by the static initializer, so load only has to make sure that this class is loaded.
 */
public class NativeLibrary
{
    static
    {
        // An Error here, such as UnsatisfiedLinkError when the library is missing, fails class
        // initialisation, and any later use of the class throws NoClassDefFoundError.
        System.loadLibrary("laserwars");
    }

    public static void load()
    {
    }

    /**
     * InputManager.init expects this to have run before it passes the support flags.
     */
    public static native void applicationInit();
    public static native void applicationShutdown();

    // --- Renderer, called on the GL thread; the engine locks aLock against the UI thread's input ---
    public static native void nativeRendererInit(Object aLock, ThreadUtil aThreadUtil);
    public static native void nativeRendererResize(Object aLock, ThreadUtil aThreadUtil, int aWidth, int aHeight);
    public static native void nativeRendererDrawFrame(Object aLock, ThreadUtil aThreadUtil);
    /**
     * Called by ContextFactory.destroyContext before eglDestroyContext, as the tests check.
     */
    public static native void nativeRendererShutdown(Object aLock, ThreadUtil aThreadUtil);

    // --- Game lifecycle ---
    public static native void nativeGameStart();
    public static native void nativeGameStop();
    public static native void nativeGameResume();
    public static native void nativeGamePause();
    public static native void nativeGameDestroy();

    // --- Input, called on the UI thread ---
    public static native void nativeInputInit(boolean aTrackballSupported, boolean aHardwareDPadSupported, boolean aKeyboardSupported);
    public static native int nativeInputGetInputMethod();
    public static native void nativeInputResume();
    public static native void nativeInputPause();
    public static native void nativeInputMotionEvent(Object aLock, ThreadUtil aThreadUtil, int aAction, int aPointerId, float aX, float aY);
    public static native void nativeInputTrackballEvent(Object aLock, ThreadUtil aThreadUtil, int aAction, float aX, float aY);
    public static native void nativeInputKeyEvent(Object aLock, ThreadUtil aThreadUtil, int aAction, int aKeyCode);
}
