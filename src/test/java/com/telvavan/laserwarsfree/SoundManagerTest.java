/*
 * Robolectric tests of SoundManager's effects and music, with SoundPool shadowed by the class
 * below so that loaded effects can be told apart. init hands SoundManager the application context
 * before each test. The effects test loads three names, one of them missing, then checks the ids,
 * plays one effect, and pauses and resumes. The music test loads two tracks and plays, stops and
 * unloads the second.
 */
package com.telvavan.laserwarsfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundManagerTest.ShadowAssetSoundPool.class)
public class SoundManagerTest
{
    /** Robolectric's SoundPool gives every asset the id 0; this one numbers them as they load. */
    @Implements(SoundPool.class)
    public static class ShadowAssetSoundPool extends ShadowSoundPool
    {
        /**
         * Keying each descriptor by its start offset gives each effect its own path, and lets the
         * test rebuild that path to ask wasPathPlayed.
         */
        @Implementation
        protected int load(AssetFileDescriptor aDescriptor, int aPriority)
        {
            return load(path(aDescriptor), aPriority);
        }
    }

    private static String path(AssetFileDescriptor aDescriptor)
    {
        return "asset@" + aDescriptor.getStartOffset();
    }

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void init()
    {
        SoundManager.init(mContext);
    }

    @Test
    public void effectsLoadPlayAndReloadAfterPause() throws Exception
    {
        SoundManager.beginSfxLoad(3);
        SoundManager.loadSfx("sfx_ray");
        SoundManager.loadSfx("sfx_missing");
        SoundManager.loadSfx("sfx_pulse");
        SoundManager.endSfxLoad();
        // Ray gets 1, the missing effect 0 and pulse 2, so a missing asset uses up no id.
        assertArrayEquals(new int[] { 1, 0, 2 }, SoundManager.mIDs);

        // Index 2 picks sfx_pulse, the third name loaded.
        SoundManager.play(2, 1, 1);
        ShadowSoundPool pPool = shadowOf(SoundManager.mSoundPool);
        assertTrue(pPool.wasPathPlayed(path(mContext.getAssets().openFd("ogg/sfx_pulse.png"))));
        assertFalse(pPool.wasPathPlayed(path(mContext.getAssets().openFd("ogg/sfx_ray.png"))));

        SoundManager.onPause(mContext);
        assertNull(SoundManager.mSoundPool);
        SoundManager.onResume(mContext);
        // After resume the ids match those from before the pause, so callers may keep using them.
        assertArrayEquals(new int[] { 1, 0, 2 }, SoundManager.mIDs);
    }

    @Test
    public void musicPlaysLoopsRewindsAndReleases()
    {
        // Every source is 1000 ms long and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(aSource -> new MediaInfo(1000, 0));
        SoundManager.beginMusicLoad(2);
        SoundManager.loadMusic("music_menu");
        SoundManager.loadMusic("music_theme");
        MediaPlayer pPlayer = SoundManager.mMusicPlayer[1];

        SoundManager.playMusic(1, 1, true);
        assertTrue(pPlayer.isPlaying());
        assertTrue(pPlayer.isLooping());

        shadowOf(pPlayer).setCurrentPosition(500);
        // Stopping pauses the player and returns it from 500 to 0; idle runs any work posted to
        // the main looper before the checks.
        SoundManager.stopMusic(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(pPlayer).getState());
        assertEquals(0, pPlayer.getCurrentPosition());

        // Unloading releases each player, which leaves it in the END state, and empties its slot.
        SoundManager.unloadMusic();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(pPlayer).getState());
        assertNull(SoundManager.mMusicPlayer[1]);
    }
}
