/*
 * Supplies the EGL context for the game's GLSurfaceView, requesting an ES 2.0 client when
 * GraphicsManager's flag is set, and shuts the native renderer down before a context is destroyed.
 */
package com.telvavan.laserwarsfree;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class ContextFactory implements GLSurfaceView.EGLContextFactory 
{
	private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	
	@Override
	public EGLContext createContext(EGL10 aEGL, EGLDisplay aDisplay, EGLConfig aEGLConfig) 
	{
		int[] attrib_list_es2 = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		int[] attrib_list = null;
		
		// A null attribute list leaves EGL's default client version, which is ES 1.x.
		if(GraphicsManager.useES2Context())
			attrib_list = attrib_list_es2;

        return aEGL.eglCreateContext(aDisplay, aEGLConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
	}
	
	@Override
	public void destroyContext(EGL10 aEGL, EGLDisplay aDisplay, EGLContext aContext) 
	{ 
        // --- Shutdown the renderer on the rendering thread ---
        NativeLibrary.nativeRendererShutdown(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil);

		aEGL.eglDestroyContext(aDisplay, aContext);
	}
}
