/*
 * Wires a GLSurfaceView to the native engine. init installs a ContextFactory and a Renderer whose
 * callbacks pass surface creation, size changes and every frame to NativeLibrary on the GL thread,
 * each with ThreadUtil's shared lock and instance. A static flag, set before the context is
 * created, tells the factory whether to ask for an ES 2 context. onResume and onPause hand the
 * activity's lifecycle to the view.
 */
package com.telvavan.laserwarsfree;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Joins the GLSurfaceView to the engine: the engine updates and draws the game in each frame on
 * the GL thread.
 */
public class GraphicsManager
{
    /**
     * Static so ContextFactory can read it through useES2Context without holding a
     * GraphicsManager.
     */
    private static boolean mUseES2Context = false;

    private GLSurfaceView mSurfaceView;

    public static void setUseES2Context(boolean aUseES2Context)
    {
        mUseES2Context = aUseES2Context;
    }

    public static boolean useES2Context()
    {
        return mUseES2Context;
    }

    public void init(GLSurfaceView aSurfaceView)
    {
        mSurfaceView = aSurfaceView;

        // The context factory must be set before setRenderer starts the GL thread.
        mSurfaceView.setEGLContextFactory(new ContextFactory());
        mSurfaceView.setRenderer(new Renderer());
    }

    public void onResume()
    {
        mSurfaceView.onResume();
    }

    public void onPause()
    {
        mSurfaceView.onPause();
    }

    public void shutdown()
    {
        // After this, onResume and onPause would find no view, so call them only between init and
        // shutdown.
        mSurfaceView = null;
    }

    private static class Renderer implements GLSurfaceView.Renderer
    {
        @Override
        public void onSurfaceCreated(GL10 aGL, EGLConfig aConfig)
        {
            NativeLibrary.nativeRendererInit(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil);
        }

        @Override
        public void onSurfaceChanged(GL10 aGL, int aWidth, int aHeight)
        {
            NativeLibrary.nativeRendererResize(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil, aWidth, aHeight);
        }

        @Override
        public void onDrawFrame(GL10 aGL)
        {
            NativeLibrary.nativeRendererDrawFrame(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil);
        }
    }
}
