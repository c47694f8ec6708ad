/*
 * Plays the video at the URL from INTENT_EXTRA_URL in a VideoView that fills the screen, with
 * standard media controls. The activity closes at once without a URL, and again when playback
 * completes.
 */
package com.Renrivo.android.slitte;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.Renrivo.android.helpers.Logger;

/**
 * Plays a video full screen, and closes when it ends
 */
public class FullScreenVideoActivity extends Activity
{
	public static final String INTENT_EXTRA_URL = "INTENT_EXTRA_URL";

	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		Logger.enter();
		super.onCreate(_savedInstanceState);
		String url = getIntent().getStringExtra(INTENT_EXTRA_URL);
		if(url == null)
		{
			finish();
			return;
		}
		VideoView video = new VideoView(this);
		video.setMediaController(new MediaController(this));
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer _player)
			{
				// Closing on completion returns the user to the previous screen.
				finish();
			}
		});
		// The view is attached before setVideoURI and start.
		setContentView(video);
		video.setVideoURI(Uri.parse(url));
		video.start();
	}
}
