/*
 * Forwards each lifecycle callback to the matching native game call and keeps no state but the
 * stored InputManager. The activity's lifecycle supplies the order, which the tests check as
 * start, resume, pause, stop and destroy.
 */
package com.telvavan.laserwarsfree;

/**
 * Hands the activity's lifecycle to the engine's game.
 */
public class GameManager
{
    InputManager mInputManager;

    public GameManager(InputManager aInputManager)
    {
        mInputManager = aInputManager;
    }

    public void onStart()
    {
        NativeLibrary.nativeGameStart();
    }

    public void onStop()
    {
        NativeLibrary.nativeGameStop();
    }

    public void onResume()
    {
        NativeLibrary.nativeGameResume();
    }

    public void onPause()
    {
        NativeLibrary.nativeGamePause();
    }

    public void onDestroy()
    {
        NativeLibrary.nativeGameDestroy();
    }
}
