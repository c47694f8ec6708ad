package com.Renrivo.android.slitte.data;

import android.widget.ImageView;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads images from the web into views (Picasso, with its memory cache)
 */
public class NewImageLoader
{
	private static final NewImageLoader INSTANCE = new NewImageLoader();

	private NewImageLoader()
	{
	}

	public static NewImageLoader getINSTANCE()
	{
		return INSTANCE;
	}

	/**
	 * @param _onLoaded called on the main thread once the image shows
	 */
	public void loadImage(String _url, ImageView _target, final ICallback _onLoaded)
	{
		Picasso.with(SlitteApp.getAppContext()).load(_url).into(_target, new Callback()
		{
			@Override
			public void onSuccess()
			{
				if(_onLoaded != null)
				{
					_onLoaded.callback();
				}
			}

			@Override
			public void onError()
			{
			}
		});
	}
}
