/*
 * Loads images from URLs into ImageViews, keeping decoded bitmaps in a shared in-memory LRU cache
 * reached through a lazily created singleton. loadImage shows a cached bitmap at once, otherwise
 * starts a background task that downloads, decodes and caches it. The task then shows it only if
 * the view's tag still equals the URL, so callers must tag the view with that URL first.
 * clearCache empties the cache and drops the singleton, so the next getInstance builds a fresh
 * one.
 */
package com.Renrivo.android.slitte.widgets.dialogs.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader
{
	/**
	 * Counted in kilobytes, e.g. a 256 MB heap gives 262144 / 8 = 32768 KB.
	 */
	final private int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
	
	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
	{
		@Override
		protected int sizeOf(String key, Bitmap bitmap)
		{
			// The cache size will be measured in kilobytes rather than
			// number of items.
			return bitmap.getByteCount() / 1024;
		}
	};
	
	private static ImageLoader INSTANCE;
	
	public static ImageLoader getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new ImageLoader();
		}
		return INSTANCE;
	}
	
	private void addBitmapToMemoryCache(String key, Bitmap bitmap)
	{
		// The first bitmap stored for a key is kept; later ones for the same URL are dropped.
		if (getBitmapFromMemCache(key) == null)
		{
			mMemoryCache.put(key, bitmap);
		}
	}
	
	private Bitmap getBitmapFromMemCache(String key)
	{
		return mMemoryCache.get(key);
	}
	
	public void clearCache()
	{
		mMemoryCache.evictAll();
		INSTANCE = null;
	}
	
	public void loadImage(String imageURL, ImageView imageView, boolean _forceShow)
	{
		if (imageView != null && imageURL != null)
		{
			Bitmap bitmap = getBitmapFromMemCache(imageURL);
			if (bitmap != null)
			{
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
			}
			else
			{
				new BitmapDownloaderTask(imageView, imageURL).execute(imageURL);
			}
		}
		else if (imageView != null && _forceShow == false)
		{
			imageView.setVisibility(View.GONE);
		}
	}
	
	private class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap>
	{
		private ImageView	m_imageView;
		private String		m_imageURL;
		
		protected BitmapDownloaderTask(ImageView imageView, String imageURL)
		{
			super();
			m_imageView = imageView;
			m_imageURL = imageURL;
		}
		
		@Override
		protected Bitmap doInBackground(final String... params)
		{
			// Checked again since another task for the same URL may have finished meanwhile.
			Bitmap retval = getBitmapFromMemCache(params[0]);
			if (retval == null)
			{
				retval = loadBitmap(params[0]);
			}
			if(retval != null)
			{
				addBitmapToMemoryCache(params[0], retval);
			}
			return retval;
		}
		
		@Override
		protected void onPostExecute(final Bitmap bitmap)
		{
			String tag = null;
			// Non-String tags leave tag null, which blocks display.
			if(m_imageView != null && m_imageView.getTag() instanceof String){
				tag = (String) m_imageView.getTag();
			}
			
			// Only show the bitmap if the view is still tagged with this URL
			if (m_imageView != null
					&& bitmap != null
					&& tag != null
					&& tag.equalsIgnoreCase(m_imageURL)) 
			{
				m_imageView.post(new Runnable()
				{
					@Override
					public void run()
					{ 
						m_imageView.setVisibility(View.VISIBLE);
						m_imageView.setImageBitmap(bitmap);
					}
				});
			}
		}
		
		private Bitmap loadBitmap(String imageURL)
		{
			Bitmap bitmap = null;
			try
			{
				URL bitmapURL = new URL(imageURL);
				InputStream stream = bitmapURL.openConnection().getInputStream();
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
			}
			catch (Exception ex)
			{
				// Any failure yields null, so nothing is cached and the view is left unchanged.
				ex.printStackTrace();
			}
			return bitmap;
		}
	}
}
