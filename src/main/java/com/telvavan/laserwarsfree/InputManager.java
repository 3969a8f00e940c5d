/*
 * Passes the activity's input to the native engine. Three static support flags are set first and
 * are read once by init, which also keeps the activity and the manager. The instance methods
 * forward touch, trackball and key events, each with the shared renderer lock.
 */
package com.telvavan.laserwarsfree;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Hands the activity's touch, trackball and key events to the engine on the UI thread.
 */
public class InputManager
{
    private static boolean mTrackballSupported;
    private static boolean mHardwareDPadSupported;
    private static boolean mKeyboardSupported;

    private static Application mActivity;
    private static InputManager mInputManager;

    public static void setTrackballSupported(boolean aSupported)
    {
        mTrackballSupported = aSupported;
    }

    public static void setHardwareDPadSupported(boolean aSupported)
    {
        mHardwareDPadSupported = aSupported;
    }

    public static void setKeyboardSupported(boolean aSupported)
    {
        mKeyboardSupported = aSupported;
    }

    /**
     * Called after the engine's applicationInit, so the support flags reach an initialised engine.
     */
    public static void init(Application aActivity, InputManager aInputManager)
    {
        mActivity = aActivity;
        mInputManager = aInputManager;
        // Flags set after this call never reach the engine.
        NativeLibrary.nativeInputInit(mTrackballSupported, mHardwareDPadSupported, mKeyboardSupported);
    }

    /**
     * The input method that the player picked in the engine's options; 2 is the trackball.
     */
    public static int getInputMethod()
    {
        return NativeLibrary.nativeInputGetInputMethod();
    }

    public void onResume()
    {
        NativeLibrary.nativeInputResume();
    }

    public void onPause()
    {
        NativeLibrary.nativeInputPause();
    }

    /**
     * A move hands on every pointer; any other action only the pointer that it concerns.
     */
    public void onMotionEvent(MotionEvent aEvent)
    {
        // Masking drops the pointer index bits: a second finger's down arrives as 5 | (1 << 8) =
        // 261 and is sent as 5.
        int pAction = aEvent.getActionMasked();

        for(int i = 0; i < aEvent.getPointerCount(); i ++)
        {
            // For that event the action index is 1, so only pointer 1 is sent; a move with two
            // pointers sends two calls, both with action 2.
            if(pAction == MotionEvent.ACTION_MOVE || i == aEvent.getActionIndex())
                NativeLibrary.nativeInputMotionEvent(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil,
                        pAction, aEvent.getPointerId(i), aEvent.getX(i), aEvent.getY(i));
        }
    }

    public void onTrackballEvent(MotionEvent aEvent)
    {
        // Uses the unmasked action and the first pointer's position.
        NativeLibrary.nativeInputTrackballEvent(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil,
                aEvent.getAction(), aEvent.getX(), aEvent.getY());
    }

    public void onKeyEvent(KeyEvent aEvent)
    {
        NativeLibrary.nativeInputKeyEvent(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil,
                aEvent.getAction(), aEvent.getKeyCode());
    }
}
