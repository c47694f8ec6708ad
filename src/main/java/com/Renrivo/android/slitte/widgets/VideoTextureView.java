/*
 * Plays a video from a file path in a loop and scales it to fill the view, cropping the overflow
 * around the center. The surface callbacks drive it: when the texture becomes available it is
 * wrapped in a Surface and start() runs. start() builds a new MediaPlayer through setMediaPlayer
 * when the source changed, no player exists, or the player is not playing. Preparation runs
 * asynchronously, and playback begins in onPrepared. mCurrentState is shared by pause, resume,
 * stop and destroy. If the path is set after the surface is ready, start() must be called again.
 */
package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener
{
	
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final String TAG = VideoTextureView.class.getSimpleName();
	
	private int mCurrentState = STATE_IDLE;
	private MediaPlayer mediaPlayer;
	private String videoPath;
	/**
	 * Set by setVideoPath and read and cleared by start().
	 */
	private boolean sourceChanged;
	
	/**
	 * The video's own size from its metadata. Both are 0 until calculateVideoSize succeeds, and a
	 * failed read keeps the previous values.
	 */
	private float videoWidth;
	private float videoHeight;
	
	/**
	 * Null until onSurfaceTextureAvailable, so a player created before then gets a null surface.
	 */
	private Surface surface;
	
	public VideoTextureView(Context context)
	{
		super(context);
		init();
	}
	
	public VideoTextureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	public void setVideoPath(String path, boolean forceChange)
	{
		Log.e(TAG, "setVideoPath()");
		// The first path never counts as a change because videoPath is still null. The comparison
		// ignores case, so "A.mp4" after "a.mp4" keeps the current player.
		if((videoPath != null && !videoPath.equalsIgnoreCase(path)) || forceChange) {sourceChanged = true;}
		videoPath = path;
	}
	
	private void init()
	{
		Log.e(TAG, "init()");
		setSurfaceTextureListener(this);
	}
	
	public void start()
	{
		Log.e(TAG, "start()");
		if(videoPath != null)
		{
			// A changed source discards the existing player. A paused or still-preparing player is
			// also rebuilt, because isInPlaybackState is false for it. A PLAYING player is left
			// untouched.
			if(sourceChanged && mediaPlayer != null)
			{
				destroy();
				setMediaPlayer();
			}
			else if(mediaPlayer == null)
			{
				setMediaPlayer();
			}
			else if(!isInPlaybackState())
			{
				destroy();
				setMediaPlayer();
			}
		}
		// Cleared even when videoPath is null, so a forced change is lost if start runs before a
		// path is set.
		sourceChanged = false;
	}
	
	public void resume()
	{
		Log.e(TAG, "resume()");
		// Only a paused player resumes. Any other state is left to start().
		if(mediaPlayer != null && mCurrentState == STATE_PAUSED)
		{
			mediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			updateVideoSize();
		}
	}
	
	public void pause()
	{
		Log.e(TAG, "pause()");
		if(mediaPlayer != null && isInPlaybackState())
		{
			if(mCurrentState != STATE_PAUSED)
			{
				mCurrentState = STATE_PAUSED;
				mediaPlayer.pause();
			}
		}
	}
	
	public void stop()
	{
		Log.e(TAG, "stop()");
		if(mediaPlayer != null)
		{
			if(isInPlaybackState())
			{
				mediaPlayer.stop();
			}
			mCurrentState = STATE_IDLE;
			// reset keeps the player allocated but without a source, so the next start() rebuilds
			// it through destroy and setMediaPlayer.
			mediaPlayer.reset();
		}
	}
	
	public void destroy()
	{
		Log.e(TAG, "destroy()");
		if(mediaPlayer != null)
		{
			if(isInPlaybackState())
			{
				mediaPlayer.stop();
			}
			mCurrentState = STATE_IDLE;
			mediaPlayer.release();
			// Nulling the field lets start() take the mediaPlayer == null branch and create a
			// fresh player.
			mediaPlayer = null;
		}
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
	{
		Log.e(TAG, "onSurfaceTextureAvailable()");
		surface = new Surface(surfaceTexture);
		// A player that is still playing is moved onto the new surface, and the following start()
		// keeps it.
		if(isInPlaybackState() && mediaPlayer != null)
		{
			mediaPlayer.setSurface(surface);
		}
		start();
		updateVideoSize();
	}
	
	private void setMediaPlayer()
	{
		Log.e(TAG, "setMediaPlayer()");
		// Runs first so the transform uses the new video's dimensions.
		calculateVideoSize();
		
		if(mediaPlayer == null)
		{
			mediaPlayer = new MediaPlayer();
		}
		try
		{
			mediaPlayer.setDataSource(videoPath);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			// On failure the state stays unchanged and the player stays allocated without a
			// source.
			return;
		}
		
		mediaPlayer.setSurface(surface);
		mediaPlayer.setLooping(true);
		mediaPlayer.prepareAsync();
		// Stays PREPARING until onPrepared switches it to PLAYING. A start() call in between
		// rebuilds the player.
		mCurrentState = STATE_PREPARING;
		
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				mp.start();
				mCurrentState = STATE_PLAYING;
			}
		});
	}
	
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		Log.e(TAG, "onSurfaceTextureSizeChanged()");
		updateVideoSize();
	}
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
	{
		Log.e(TAG, "onSurfaceTextureDestroyed()");
		destroy();
		surface.release();
		// Returning true tells TextureView to release the SurfaceTexture itself.
		return true;
	}
	
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
	}
	
	private void calculateVideoSize()
	{
		Log.e(TAG, "calculateVideoSize()");
		try
		{
			MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
			metadataRetriever.setDataSource(videoPath);
			
			String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			metadataRetriever.release();
			
			videoHeight = Float.parseFloat(height);
			videoWidth = Float.parseFloat(width);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		updateVideoSize();
	}
	
	private void updateVideoSize()
	{
		Log.e(TAG, "updateVideoSize()");
		float scaleX = 1.0f;
		float scaleY = 1.0f;
		
		// Example: a 1920x1080 video gives 1.78 and a 1080x1920 view gives 0.5625. Since the video
		// ratio is larger, scaleX becomes 1.78 / 0.5625 = 3.16, so the height fits and the width
		// overflows.
		float videoScale = videoWidth / videoHeight;
		float viewScale = (float)getWidth() / (float)getHeight();
		
		if(videoScale > viewScale)
		{
			// The video ratio is greater than the views ratio. Fit the height, but crop the width.
			scaleX = videoScale / viewScale;
		}
		else if(viewScale > videoScale)
		{
			// The view ratio is greater than the videos ratio. Fit the width, but crop the height.
			scaleY = viewScale / videoScale;
		}
		
		int pivotPointX = getWidth() / 2;
		int pivotPointY = getHeight() / 2;
		
		Matrix matrix = new Matrix();
		// Scaling around the view's center crops both sides equally.
		matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);
		
		setTransform(null);
		setTransform(matrix);
	}
	
	private boolean isInPlaybackState()
	{
		Log.e(TAG, "isInPlaybackState()");
		// Of the states this class assigns, only PLAYING passes this check.
		return (mediaPlayer != null && mCurrentState != STATE_IDLE && mCurrentState != STATE_ERROR && mCurrentState != STATE_PAUSED && mCurrentState != STATE_PREPARING);
	}
}
