/*
 * Stand-in for the device's EGL (a device and its renderer are not rebuilt here). The framework's
 * EGLImpl binds to the device's native EGL as it loads, so on this machine EGL10's constants
 * could not load at all; this one binds to nothing, so that ContextFactory can run against an EGL10
 * that a run hands it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

/**
 * Implements no EGL10 methods, unlike the framework's EGLImpl.
 */
public class EGLImpl implements EGL
{
}
