/*
 * Robolectric tests that launch the Application activity with the engine replaced by
 * ShadowNativeLibrary, whose static list records every engine call as its name followed by its
 * values. They check launch, lifecycle, exit, drawing, input, vibration, links, analytics and
 * cross-promotion. clearEngine resets that shared state before each test. Most tests launch
 * through launch, which sets the reported OpenGL ES version first, and then clear the list again
 * so that only the calls the test itself triggers are compared.
 */
package com.telvavan.laserwarsfree;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cat.laserwars.R;
import com.sun.net.httpserver.HttpServer;
import com.telvavan.crosspromo.CrossPromotionUtil;
import com.telvavan.crosspromo.PromotionServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.egl.EGL10;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest
{
    /**
     * This is the same list object as the shadow's, so clearing it here clears the record of
     * engine calls.
     */
    private final List<String> calls = ShadowNativeLibrary.calls;

    @Before
    public void clearEngine()
    {
        calls.clear();
        // Reset because the trackball test sets 2, and the static field outlives each test.
        ShadowNativeLibrary.inputMethod = 1;
    }

    /**
     * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0 and
     * 0x10000 ES 1.0. It must be set before setup, which takes the activity through create, start
     * and resume.
     */
    private static Application launch(int aGlEsVersion)
    {
        ConfigurationInfo pInfo = new ConfigurationInfo();
        pInfo.reqGlEsVersion = aGlEsVersion;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(pInfo);
        return Robolectric.buildActivity(Application.class).setup().get();
    }

    private static void idle()
    {
        // Runs everything posted to the main looper, such as onPostExecute and show's dialog task.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // --- Launch, lifecycle, exit, device queries and the warning dialog ---

    @Test
    public void launchShowsTheGameAndInitialisesTheEngine()
    {
        Application pActivity = launch(0x20000);
        assertTrue(pActivity.findViewById(R.id.glsurfaceview) instanceof GLSurfaceView);
        assertSame(pActivity, Application.getContext());
        assertTrue(GraphicsManager.useES2Context());
        // Only the first two calls are fixed here: applicationInit comes before nativeInputInit,
        // and all three flags are false because no test sets them.
        assertEquals(asList("applicationInit", "nativeInputInit false false false"), calls.subList(0, 2));

        // A second launch checks that the static flag is set anew at each launch and not kept from
        // the first.
        launch(0x10000);
        assertFalse(GraphicsManager.useES2Context());
    }

    @Test
    public void lifecycleReachesTheGameAndEngineInOrder()
    {
        ActivityController<Application> pController = Robolectric.buildActivity(Application.class).setup();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        pController.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        pController.resume().pause().stop().destroy();

        // Resume starts input before the game and pause stops them in the reverse order; stop and
        // destroy end the game, and applicationShutdown comes last.
        assertEquals(asList("applicationInit", "nativeInputInit false false false", "nativeGameStart",
                "nativeInputResume", "nativeGameResume", "nativeGamePause", "nativeInputPause",
                "nativeInputResume", "nativeGameResume", "nativeGamePause", "nativeInputPause",
                "nativeGameStop", "nativeGameDestroy", "applicationShutdown"), calls);

        pController.get().onWindowFocusChanged(false);
        assertFalse(Application.gameHasFocus());
        pController.get().onWindowFocusChanged(true);
        assertTrue(Application.gameHasFocus());
    }

    @Test
    public void exitFinishesThroughOnDestroy()
    {
        ActivityController<Application> pController = Robolectric.buildActivity(Application.class).setup();
        // exitApplication only finishes the activity; the shutdown call comes when destroy runs.
        Application.exitApplication();
        assertTrue(pController.get().isFinishing());
        pController.pause().stop().destroy();
        assertEquals("applicationShutdown", calls.get(calls.size() - 1));
    }

    @Test
    @Config(qualifiers = "xlarge-land-hdpi")
    public void deviceQueries()
    {
        // An extra-large screen counts as both a tablet and a large screen, and it also turns
        // native sound on.
        launch(0);
        assertTrue(Application.isTabletDevice());
        assertTrue(Application.isLargeScreenDevice());
        assertTrue(Application.useNativeSound());
    }

    @Test
    public void warningDialogHasItsMessageAndExitButton()
    {
        // Dialog id 1 is the warning, and its exit button is the neutral one.
        AlertDialog pDialog = (AlertDialog) launch(0).onCreateDialog(1);
        pDialog.show();
        assertEquals("This version of Tank Hero: Laser Wars is only compatible with the Kindle Fire.", shadowOf(pDialog).getMessage().toString());
        assertEquals("Exit", pDialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    // --- Drawing ---

    @Test
    public void rendererHandsSizeAndFramesToTheEngine()
    {
        GLSurfaceView pView = launch(0x20000).findViewById(R.id.glsurfaceview);
        // Reflection reads GLSurfaceView's private fields to reach the factory and the renderer
        // that init installed.
        assertTrue(ReflectionHelpers.getField(pView, "mEGLContextFactory") instanceof ContextFactory);
        GLSurfaceView.Renderer pRenderer = ReflectionHelpers.getField(pView, "mRenderer");
        calls.clear();
        pRenderer.onSurfaceChanged(null, 640, 480);
        pRenderer.onDrawFrame(null);
        assertEquals(asList("nativeRendererResize 640 480", "nativeRendererDrawFrame"), calls);
    }

    @Test
    public void contextFactoryAsksForES2OnlyWhenSetAndShutsTheRendererDownFirst()
    {
        // The proxy acts as EGL10. It records each method's name, adds the attribute list for
        // four-argument calls (printed as null when none is given), and answers true for boolean
        // methods and null otherwise.
        EGL10 pEGL = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, (aProxy, aMethod, aArgs) -> {
            calls.add(aMethod.getName() + (aArgs.length == 4 ? " " + java.util.Arrays.toString((int[]) aArgs[3]) : ""));
            return aMethod.getReturnType() == boolean.class ? (Object) true : null;
        });
        ContextFactory pFactory = new ContextFactory();
        GraphicsManager.setUseES2Context(true);
        pFactory.createContext(pEGL, null, null);
        GraphicsManager.setUseES2Context(false);
        pFactory.createContext(pEGL, null, null);
        pFactory.destroyContext(pEGL, null, null);

        // With the flag set, the factory passes a three-value attribute list with 2 in the middle;
        // without it, no list is passed. Destruction calls the engine's shutdown before
        // eglDestroyContext.
        assertEquals(asList("eglCreateContext [12440, 2, 12344]", "eglCreateContext null",
                "nativeRendererShutdown", "eglDestroyContext"), calls);
    }

    // --- Input ---

    private static MotionEvent touch(int aAction, float... aXY)
    {
        // Makes one pointer per x, y pair, with ids 0, 1 and so on; an odd last value is dropped.
        int[] pIds = new int[aXY.length / 2];
        MotionEvent.PointerCoords[] pCoords = new MotionEvent.PointerCoords[pIds.length];
        for(int i = 0; i < pIds.length; i ++)
        {
            pIds[i] = i;
            pCoords[i] = new MotionEvent.PointerCoords();
            pCoords[i].x = aXY[2 * i];
            pCoords[i].y = aXY[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, aAction, pIds.length, pIds, pCoords, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngineWithTheirPointersAndPositions()
    {
        Application pActivity = launch(0);
        calls.clear();
        pActivity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        // The pointer index sits above ACTION_POINTER_INDEX_SHIFT, so this is a second finger
        // going down at index 1.
        pActivity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
        pActivity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        pActivity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));

        // Down and up send only their own pointer. The second finger's down is sent masked to 5
        // with id 1, and the move sends both pointers.
        assertEquals(asList("nativeInputMotionEvent 0 0 10.0 20.0", "nativeInputMotionEvent 5 1 30.0 40.0",
                "nativeInputMotionEvent 2 0 11.0 21.0", "nativeInputMotionEvent 2 1 31.0 41.0",
                "nativeInputMotionEvent 1 0 11.0 21.0"), calls);
    }

    @Test
    public void trackballReachesTheEngineOnlyWithInputMethod2()
    {
        Application pActivity = launch(0);
        calls.clear();
        // With input method 1 the event is not handled, and the engine hears nothing.
        assertFalse(pActivity.dispatchTrackballEvent(touch(MotionEvent.ACTION_MOVE, 1, 2)));
        assertTrue(calls.isEmpty());

        ShadowNativeLibrary.inputMethod = 2;
        // The input method is asked for on each event, so the change works without a relaunch; the
        // move is sent with action 2 at 1, 2.
        assertTrue(pActivity.dispatchTrackballEvent(touch(MotionEvent.ACTION_MOVE, 1, 2)));
        assertEquals(asList("nativeInputTrackballEvent 2 1.0 2.0"), calls);
    }

    @Test
    public void keysReachTheEngineWithTheirCode()
    {
        Application pActivity = launch(0);
        calls.clear();
        // Keys reach the engine, yet dispatch still returns false, so they are not marked handled;
        // DPAD_LEFT is key code 21.
        assertFalse(pActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertFalse(pActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertEquals(asList("nativeInputKeyEvent 0 21", "nativeInputKeyEvent 1 21"), calls);
    }

    // --- Vibration, links, cross-promotion and analytics ---

    @Test
    public void vibrateVibratesForThatLong()
    {
        Application pActivity = launch(0);
        SoundManager.vibrate(75);
        // The shadow vibrator reports the length of the last vibration.
        assertEquals(75, shadowOf((Vibrator) pActivity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    private static void assertOpened(Application aActivity, String aURL)
    {
        // getNextStartedActivity removes the intent it returns, so each check consumes one.
        Intent pIntent = shadowOf(aActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pIntent.getAction());
        assertEquals(aURL, pIntent.getDataString());
    }

    @Test
    public void linksOpenTheirAddresses()
    {
        Application pActivity = launch(0);
        Application.linkToTwitter();
        assertOpened(pActivity, "https://twitter.com/intent/user?screen_name=example_studio");
        Application.linkToFacebook();
        assertOpened(pActivity, "http://www.facebook.com/example_studio");
        Application.linkToGPlus();
        assertOpened(pActivity, "https://plus.google.com/100000000000000000000");
        Application.linkToApp();
        assertOpened(pActivity, "market://details?id=com.telvavan.laserwarsfree");

        // No store app: the link does nothing and the game goes on.
        shadowOf(pActivity.getApplication()).checkActivities(true);
        Application.linkToApp();
        assertNull(shadowOf(pActivity).getNextStartedActivity());
    }

    private static List<String> events()
    {
        // The Flurry stub logs under this tag. Each message is the event name, plus a space and
        // the parameter map when there is one.
        return ShadowLog.getLogsForTag("FlurryAgent").stream().map(aLog -> aLog.msg).collect(Collectors.toList());
    }

    @Test
    public void resumeLogsTheInitEvent()
    {
        launch(0);
        assertEquals(asList("Init"), events());
    }

    @Test
    public void crossPromotionIsFetchedShownAndClicked() throws Exception
    {
        // Runs doInBackground at once on the calling thread; onPostExecute still waits in the main
        // looper until idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Serves stubs/crosspromo/APPID.json from a free loopback port; the folder is relative to
        // the working directory.
        HttpServer pServer = PromotionServer.start(new File("stubs/crosspromo"));
        System.setProperty(CrossPromotionUtil.SERVER_PROPERTY, "http://127.0.0.1:" + pServer.getAddress().getPort());
        Application pActivity = launch(0);
        Application.crossPromoSync();
        idle();
        Application.crossPromoShow();
        idle();

        AlertDialog pDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Example Tanks", shadowOf(pDialog).getTitle().toString());
        // Yes opens the promotion's url and, through the listener, logs PromoClick.
        pDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertOpened(pActivity, "market://details?id=com.example.tanks");
        assertEquals(asList("Init", "PromoClick"), events());

        // Stopping the server makes the next sync's connection fail. That clears the kept
        // promotion, so the later show opens no new dialog.
        pServer.stop(0);
        Application.crossPromoSync();
        idle();
        Application.crossPromoShow();
        idle();
        // Index 2 follows Init and PromoClick; the message is the exception's text inside the
        // map's printed form.
        assertEquals("PromoSyncError {message=java.net.ConnectException: Connection refused}", events().get(2));
        assertSame(pDialog, ShadowAlertDialog.getLatestDialog());

        // No store app: Yes opens nothing and the game goes on.
        shadowOf(pActivity.getApplication()).checkActivities(true);
        // The old dialog's Yes still works because its button kept the promotion it was shown
        // with; the swallowed exception means nothing starts.
        pDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(pActivity).getNextStartedActivity());
    }
}
