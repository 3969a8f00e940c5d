/*
 * Both constants are created once when the class loads, so every caller passes the same lock and
 * the same instance.
 */
package com.telvavan.laserwarsfree;

/**
 * Handed to the engine with every call that it makes under the renderer lock: gRendererLock keeps
 * the GL thread's frames and the UI thread's input apart.
 */
public class ThreadUtil
{
    public static final Object gRendererLock = new Object();
    public static final ThreadUtil mThreadUtil = new ThreadUtil();
}
