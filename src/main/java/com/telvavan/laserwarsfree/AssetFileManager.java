/*
 * Keeps the context given to init in a static field, which stays null until init runs.
 */
package com.telvavan.laserwarsfree;

import android.content.Context;

/**
 * Keeps the context through which the engine reads the application's assets.
 */
public class AssetFileManager
{
    public static Context mContext;

    public static void init(Context aContext)
    {
        mContext = aContext;
    }
}
