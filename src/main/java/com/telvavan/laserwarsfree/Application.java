/*
 * Hosts the game as one full-screen activity. onCreate probes the device for its OpenGL ES
 * version, screen width, Android version, trackball, d-pad and keyboard, pushes those flags into
 * the graphics, input and sound managers, and starts the native library. It then builds the input,
 * game and graphics managers around the GL surface view from the layout. Lifecycle callbacks
 * forward to those managers, with a wake lock held between onResume and onPause. Static helpers
 * reach the running activity through mContext and post link, exit and ad runnables to the UI
 * thread, so onCreate must have run before any of them is used.
 */
package com.telvavan.laserwarsfree;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cat.laserwars.R;
import com.cat.tools.CatLayout;
import com.telvavan.crosspromo.CrossPromotionUtil;

public class Application extends Activity
{
    /**
     * Recomputed from mLostFocus on each onResume; gameHasFocus() answers from mLostFocus rather
     * than from this field.
     */
    private static boolean mGameHasFocus = true;
    private static boolean mIsLargeScreenDevice = false;

    private static final int DIALOG_WARNING_KINDLE_FIRE = 1;

    private static Application mContext;
    /**
     * Pause applied after each touch event in processTouchEvent: 15 ms with an ES 2.0 context, 30
     * ms otherwise.
     */
    private long mTouchSleepTimeMs;

    PowerManager.WakeLock mWakeLock;
    PowerManager mPowerManager;
    /**
     * Set when the window loses focus and cleared when it regains it; it is static so the static
     * gameHasFocus() can read it without an instance.
     */
    private static boolean mLostFocus;

    /**
     * True from Gingerbread on; when set, this activity never initialises, pauses, resumes or
     * shuts down the Java SoundManager, and only its vibrator is set up.
     */
    private static boolean mUseNativeSound;

    GameManager mGameManager;
    InputManager mInputManager;
    GraphicsManager mGraphicsManager;

    /**
     * The order matters. The ES flag reaches GraphicsManager before the surface is initialised,
     * because ContextFactory reads it when the EGL context is created. The native library is
     * loaded before NativeLibrary.applicationInit runs.
     */
    public void onCreate(Bundle aSavedInstanceState)
    {
        super.onCreate(aSavedInstanceState);

        Context pContext = getBaseContext();

        verifyDeviceSupport();

        mIsLargeScreenDevice = checkLargeScreenDevice();

        mUseNativeSound = checkNativeSound();

        // Static helpers reach the activity through this reference, and each new instance
        // overwrites it.
        mContext = this;

        // --- Determine if device supports ES2.0 ---
        final boolean pUseES2Context = detectOpenGLES20();

        if(pUseES2Context)
         mTouchSleepTimeMs = 15;
        else
         mTouchSleepTimeMs = 30;

        // --- Set the ES Context in Graphics Manager ---
        GraphicsManager.setUseES2Context(pUseES2Context);

        // --- "Load" in the native library ---
        NativeLibrary.load();

        // --- Check for trackball input method ---
        boolean pTrackballSupported = false;
        if(getResources().getConfiguration().navigation == Configuration.NAVIGATION_TRACKBALL)
            pTrackballSupported = true;

        // --- Check for dpad ---
        boolean pHardwareDPadSupported = false;
        if(getResources().getConfiguration().navigation == Configuration.NAVIGATION_DPAD)
            pHardwareDPadSupported = true;

        // --- Check for keyboard ---
        boolean pKeyboardSupported = !(getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS);

        // --- Update input manager ---
        InputManager.setTrackballSupported(pTrackballSupported);
        InputManager.setHardwareDPadSupported(pHardwareDPadSupported);
        InputManager.setKeyboardSupported(pKeyboardSupported);

        // --- Create a wake lock for this application ---
        //	 Keeps the screen on and prevents sleep while app is running    
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed if needed. The lock is reference
        // counted by default, so each acquire in onResume must be matched by the release in
        // onPause.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK, "Project0 Activity");

        // --- Setup o volume control ---
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        /* --- Cross Promotion Registration --- */
        CrossPromotionUtil.registerListener(new PromoListener());

        // --- Initialize the file manager ---
        FileManager.init(pContext);
        AssetFileManager.init(pContext);

        // --- Initialize sound manager ---
        if(!mUseNativeSound)
            SoundManager.init(pContext);

        // The vibrator is set up on both sound paths, so vibrate works whether or not the Java
        // sound pool is used.
        SoundManager.initVibrator(pContext);

        // --- Call native application init ---
        NativeLibrary.applicationInit();

        mInputManager = new InputManager();
        InputManager.init(this, mInputManager);

        // --- Create a game manager ---
        mGameManager = new GameManager(mInputManager);

        // --- Set screen properties ---
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Content is set only after the no-title feature and fullscreen flag, because Android
        // rejects window feature requests once content has been added.
        setContentView(CatLayout.createLayout(this, R.layout.main));

        // Create the graphics manager, and pass it the GLSurfaceView for
        // initialization
        mGraphicsManager = new GraphicsManager();
        // The surface view comes from the layout inflated just above, so this lookup depends on
        // setContentView having run.
        final GLSurfaceView pSurfaceView = findViewById(R.id.glsurfaceview);
        mGraphicsManager.init(pSurfaceView);
    }

    /**
     * reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower, so
     * 0x20000 means ES 2.0. A device reporting 0x10001 (ES 1.1) gives false.
     */
    private boolean detectOpenGLES20()
    {
        ActivityManager am =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return (info.reqGlEsVersion >= 0x20000);
    }

    /**
     * Tears down in this order: game, graphics, Java sound (when used), then the native
     * application, so the native side shuts down after the managers built on top of it.
     */
    @Override
    protected void onDestroy()
    {
        mGameManager.onDestroy();

        mGraphicsManager.shutdown();

        if(!mUseNativeSound)
            SoundManager.shutdown();

        NativeLibrary.applicationShutdown();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGameManager.onStart(); 
    }

    @Override
    protected void onStop() {
        mGameManager.onStop(); 
        super.onStop();
    }

    /**
     * Resumes sound first and the game manager last, the reverse of onPause, so the game finds its
     * graphics and input already running.
     */
    @Override
    protected void onResume() {
        super.onResume(); 
        // Brings the game-focus flag in line with the last window focus change seen before
        // resuming.
        mGameHasFocus = !mLostFocus;
        FlurryUtil.flurryEventInit();

         // --- Update system properties ---
        mWakeLock.acquire();

        // --- Restore sound ---
        if(!mUseNativeSound)
         SoundManager.onResume(this);

        // --- Resume graphics ---
        mGraphicsManager.onResume();

        // --- Resume input ---
        mInputManager.onResume();

        // --- Resume the game manager ---
        mGameManager.onResume();
    }

    /**
     * Pauses the game before its input and graphics so it stops driving them first.
     */
    @Override
    protected void onPause() {
        mGameManager.onPause(); 

        // --- Pause input ---
        mInputManager.onPause();

        // --- Pause graphics ---
        mGraphicsManager.onPause();

        // --- Pause sound ---
        if(!mUseNativeSound)
            SoundManager.onPause(this);

        // --- Release the power lock and allow the device to sleep ---
        mWakeLock.release();

        super.onPause();
    }

    @Override
     protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static Application getContext()
    {
        return mContext;
    }

    /**
     * Reads mLostFocus directly, so it reflects the latest onWindowFocusChanged call even between
     * resumes.
     */
    public static boolean gameHasFocus()
    {
        return !mLostFocus;
    }

    /**
     * Losing focus, for example to a dialog or the notification shade, sets mLostFocus. Regaining
     * focus clears it and forces mGameHasFocus true.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus)
        {
            if(!mGameHasFocus)
             mGameHasFocus = true;

            mLostFocus = false;
        }
        else
        {
            mLostFocus = true;
        }
    }

    /**
     * Runs on the UI thread. After handing the event to the input manager it blocks that thread
     * for mTouchSleepTimeMs (15 ms on an ES 2.0 device), which caps how fast a stream of move
     * events is consumed. An interrupt only cuts the pause short.
     */
    public void processTouchEvent(MotionEvent ev)
    {
        mInputManager.onMotionEvent(ev);

        // --- The GLSurfaceView and user events run in two parallel threads and
        //	can potentially dominate all the CPU time ---
        try {
            Thread.sleep(mTouchSleepTimeMs);
        } catch(InterruptedException e){}
    }

    /**
     * Every touch reaches the input manager before normal view dispatch, so the game sees it even
     * when a view consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent aMotionEvent)
    {

        processTouchEvent(aMotionEvent);

        return super.dispatchTouchEvent(aMotionEvent);
    }

    /**
     * When it proceeds, returning true consumes the event so views never handle it. The fixed 30
     * ms sleep throttles trackball bursts the same way touches are throttled.
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev)
    {
        // --- Disable the trackball when it is NOT selected as the input method ---
        if(InputManager.getInputMethod() != 2)
            return false;

        mInputManager.onTrackballEvent(ev);

        try {
            Thread.sleep(30);
        } catch(InterruptedException e){}

        return true;
    }

    /**
     * Returning false without calling super means the activity and its views never process keys,
     * so default handling such as back closing the activity does not happen here. Every key, both
     * down and up, goes to the input manager.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent aKeyEvent)
    {
        mInputManager.onKeyEvent(aKeyEvent);

        // --- Disable the super class of this event ---
        return false;
    }

    private void verifyDeviceSupport()
    {

    }

    /**
     * Masks the size bits out of screenLayout. Only the extra-large class counts, so a LARGE
     * layout returns false.
     */
    public static boolean isTabletDevice()
    {

        int screenLayout = mContext.getResources().getConfiguration().screenLayout;
        int screenSize = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        // This needs mContext, which is set in onCreate.
        return screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE; // --- Extra large screen ---
    }

    public static boolean isLargeScreenDevice()
    {
        return mIsLargeScreenDevice;
    }

    /**
     * Measures the default display's current width in pixels, so the answer depends on orientation
     * at onCreate. A 1280x800 screen held in landscape gives true; the same screen in portrait,
     * 800 wide, gives false.
     */
    private boolean checkLargeScreenDevice()
    {
        DisplayMetrics pMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(pMetrics);

        return pMetrics.widthPixels > 1000;
    }

    /**
     * API level 9 or higher selects the native sound path; below that the Java SoundManager plays
     * effects.
     */
    private boolean checkNativeSound()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean useNativeSound()
    {
        return mUseNativeSound;
    }

    /**
     * Posting to the UI thread lets callers on other threads start activities.
     */
    private static void linkToURL(String aURL)
    {
        Application.getContext().runOnUiThread(new RunLinkToURL(aURL));
    }

    public static void linkToTwitter()
    {
        linkToURL("https://twitter.com/intent/user?screen_name=example_studio");
    }

    public static void linkToFacebook()
    {
        linkToURL("http://www.facebook.com/example_studio");
    }

    public static void linkToGPlus()
    {
        linkToURL("https://plus.google.com/100000000000000000000");
    }

    public static void linkToApp()
    {
        linkToURL("market://details?id=com.telvavan.laserwarsfree");
    }

    public static void crossPromoSync() {
        CrossPromotionUtil.sync(mContext, "laserwarsfree");
    }

    public static void crossPromoShow() {
        CrossPromotionUtil.show(mContext);
    }

    /**
     * Finishing the activity runs the normal pause, stop and destroy callbacks, so the managers
     * and native code shut down through onDestroy.
     */
    private static Runnable _runExitApplication = new Runnable()
    {
        public void run()
        {
            mContext.finish();
        }
    };

    public static void exitApplication()
    {
        mContext.runOnUiThread(_runExitApplication);
    }

    /**
     * For DIALOG_WARNING_KINDLE_FIRE, both the Exit button and cancelling the dialog (for example
     * with back) end the whole process through System.exit rather than finishing the activity.
     * Unknown ids return null.
     */
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog;

        switch(id) 
        {
            case DIALOG_WARNING_KINDLE_FIRE:
                String pMessageString = "This version of Tank Hero: Laser Wars is only compatible with the Kindle Fire.";
                final AlertDialog.Builder pBuilder = new AlertDialog.Builder(this);
                pBuilder.setTitle("Error");
                pBuilder.setMessage(pMessageString);
                pBuilder.setNeutralButton("Exit", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface aDialog, int id)
                    {
                        System.exit( 0 );
                    }
                });
                pBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface aDialog)
                    {
                        System.exit( 0 );
                    }
                });
                dialog = pBuilder.create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    private static Runnable _runShowNewAd = new Runnable()
    {
        public void run()
        {
        }
    };

    public static void showNewAd()
    {
        mContext.runOnUiThread(_runShowNewAd);
    }

    private static Runnable _runHideAd = new Runnable()
    {
        public void run()
        {
        }
    };

    public static void hideAd()
    {
        mContext.runOnUiThread(_runHideAd);
    }

    /**
     * Inner, non-static listener that forwards cross-promotion sync failures and clicks to the
     * analytics events in FlurryUtil.
     */
    class PromoListener implements CrossPromotionUtil.CrossPromotionListener {
        public void onSyncFailure(String aMessage) {
            FlurryUtil.flurryEventPromoSyncError(aMessage);
        }

        public void onClick() {
            FlurryUtil.flurryEventPromoClick();
        }
    }

    /**
     * Holds one URL for a deferred ACTION_VIEW launch on the UI thread.
     */
    private static class RunLinkToURL implements Runnable
    {
        private String mURL;

        public RunLinkToURL(String aURL)
        {
            mURL = aURL;
        }

        @Override
        public void run()
        {
            Intent pBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
            // If no installed app handles the URI, such as a market: link on a device without a
            // store app, the exception is swallowed and nothing opens.
            try {
                mContext.startActivity(pBrowserIntent);
            } catch(ActivityNotFoundException e){}
        }
    }

}
