/*
 * Stores init's context in a public static field, which stays null until init is called.
 */
package com.telvavan.laserwarsfree;

import android.content.Context;

/**
 * Keeps the context through which the engine reads and writes its files.
 */
public class FileManager
{
    public static Context mContext;

    public static void init(Context aContext)
    {
        mContext = aContext;
    }
}
