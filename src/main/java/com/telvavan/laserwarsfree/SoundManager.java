/*
 * Plays game audio through Android's SoundPool for short effects and one MediaPlayer per music
 * track, keeping all of it in static state. beginSfxLoad, loadSfx and endSfxLoad gather effect
 * names, after which the pool is built from asset files. onPause releases the pool and onResume
 * rebuilds it from the same names. Music follows beginMusicLoad, then one loadMusic per track, and
 * tracks are addressed by load order. init must run first, because loading reads assets through
 * mContext.
 */
package com.telvavan.laserwarsfree;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.IOException;

public class SoundManager 
{
	public static Context mContext = null;
	public static String[] mSfxResourceNames;
	public static int mNumSfxNames;
	
	public static MediaPlayer[] mMusicPlayer;
	public static int mCurrentMusicPlayer = 0;

	private static Vibrator mVibrator;

	public static void initVibrator(Context aContext)
	{
		mVibrator = (Vibrator) aContext.getSystemService(Application.VIBRATOR_SERVICE);
	}
	
	public static void init(Context aContext)
	{
		mContext = aContext;
		
	}
	
	public static void shutdown()
	{
		mContext = null;
	}
	
    public static void onPause(Context aContext)
    {
    	deallocSoundPool();
    }
    
    public static void onResume(Context aContext) 
    {
    	allocSoundPool();
    }

    public static SoundPool mSoundPool;
    public static int[] mIDs;
    
    /**
     * aIndex is the effect's position in the loadSfx order. Left and right get the same volume,
     * with priority 1 and no loop.
     */
    public static void play(int aIndex, float aVolume, float aPitch)
    {
        mSoundPool.play(mIDs[aIndex], aVolume, aVolume, 1, 0, aPitch);
    }

    /**
     * Asset paths take the form ogg/<name>.png. A file that fails to open leaves its id at 0, and
     * loading continues with the next name.
     */
    private static void allocSoundPool()
    {
    	if(mNumSfxNames > 0)
    	{
	    	mSoundPool = new SoundPool(mNumSfxNames, AudioManager.STREAM_MUSIC, 0);
	    	mIDs = new int[mNumSfxNames];
	
			for(int i = 0; i < mNumSfxNames; i ++)
			{		
				try
				{
					// --- Open the sound from the assets ---
					String pResourcePath = "ogg/" + mSfxResourceNames[i] + ".png"; 
					AssetFileDescriptor afd = mContext.getAssets().openFd(pResourcePath);
					
					mIDs[i] = mSoundPool.load(afd, 1);

					if(afd != null) afd.close();
					
				} catch(IOException e){}
			}
    	}
    }
    
    private static void deallocSoundPool()
    {
    	// Returns early when nothing was loaded or the pool is already released, so a second call
    	// in a row does nothing.
    	if((mNumSfxNames <= 0) || (mSoundPool == null))
    		return;
    	
    	for(int i = 0; i < mNumSfxNames; i ++)
    		mSoundPool.unload(mIDs[i]);
    	
    	mSoundPool.release();
    	mSoundPool = null;
    	mIDs = null;
    	
    	// --- Try to force garbage collection on the sound buffers ---
    	System.gc();
    }
    
    /**
     * Must come before loadSfx. Calling loadSfx more than aNumResources times runs past the end of
     * the array.
     */
    public static void beginSfxLoad(int aNumResources)
    {
    	// --- Allocate space for the sfx names ---
        mSfxResourceNames = new String[aNumResources];
        mNumSfxNames = 0;
    }
    
    public static void loadSfx(String aResourceName)
    {
    	mSfxResourceNames[mNumSfxNames] = aResourceName;
    	mNumSfxNames ++;
    }
    
    public static void endSfxLoad()
    {
    	allocSoundPool();
    }
    
    /**
     * Zeroing the count means a later onResume builds no pool until a new load sequence runs.
     */
    public static void unloadSfx()
    {
    	deallocSoundPool();
    	mNumSfxNames = 0;
    }

    public static void beginMusicLoad(int aNumResources)
    {
    	mMusicPlayer = new MediaPlayer[aNumResources];
    	
    	mCurrentMusicPlayer = 0;
    }
    
    /**
     * Slots are filled in call order. On an IOException the slot is left null, but the counter
     * still advances, so later tracks keep their indices and playMusic and stopMusic skip the gap.
     */
    public static void loadMusic(String aResourceName)
    {
    	mMusicPlayer[mCurrentMusicPlayer] = new MediaPlayer();
    	
		try 
		{
			// --- Open the music from the assets ---
			String pResourcePath = "ogg/" + aResourceName + ".png"; 
			AssetFileDescriptor afd = mContext.getAssets().openFd(pResourcePath);
			
			mMusicPlayer[mCurrentMusicPlayer].setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(),
					afd.getLength());
			afd.close();

			mMusicPlayer[mCurrentMusicPlayer].setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			mMusicPlayer[mCurrentMusicPlayer].prepare();
		} catch (IOException e)
		{
			mMusicPlayer[mCurrentMusicPlayer].release();
			mMusicPlayer[mCurrentMusicPlayer] = null;
		}
		
		mCurrentMusicPlayer ++;
    }
    
    /**
     * Stops and releases every loaded player. The array and counter are kept, so loading again has
     * to start with beginMusicLoad.
     */
    public static void unloadMusic()
    {
    	for(int i = 0; i < mMusicPlayer.length; i ++)
    	{
    		if(mMusicPlayer[i] != null)
    		{
    			mMusicPlayer[i].stop();
    			mMusicPlayer[i].release();
    			mMusicPlayer[i] = null;
    		}
    	}
    }
    
    public static void playMusic(int aIndex, float aVolume, boolean aLoop)
    {
    	if(mMusicPlayer[aIndex] != null)
    	{
    		mMusicPlayer[aIndex].setLooping(aLoop);
    		mMusicPlayer[aIndex].start();
    	}
    }
    
    public static void stopMusic(int aIndex)
    {
    	if(mMusicPlayer[aIndex] != null)
    	{
	    	// Rewind to beginning of music for next access
	    	mMusicPlayer[aIndex].seekTo(0);
	    	mMusicPlayer[aIndex].pause();
    	}
    }

    public static void vibrate(int aMilliseconds)
    {
    	mVibrator.vibrate(aMilliseconds);
    }
}
