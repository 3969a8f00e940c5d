/*
 * Stand-in for the device's GL (a device and its renderer are not rebuilt here): the framework's
 * GLImpl binds to the device's native GL as it loads, and EGL10's constants make one. This one
 * binds to nothing and draws nothing.
 */
package com.google.android.gles_jni;

/**
 * Empty; the framework's GLImpl implements GL10.
 */
public class GLImpl
{
}
