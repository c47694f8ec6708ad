/*
 * Lets a web page pick a gallery image or take a camera photo. A granted camera permission
 * registers an UPLOAD_IMAGE callback on the web view, which injects the returned string under the
 * page's callback name. It then passes the size options and starts a chooser that offers both
 * sources. A denied permission answers at once with a null url.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.io.File;
import java.io.IOException;

public class UploadImageCall extends BaseChaynsCall
{
	/**
	 * The chooser's result comes back to the activity with this request code.
	 */
	public static final int INTENT_IMAGE_CHOOSER = 0x2037;
	
	/**
	 * Has no setters; its fields are filled by reflection when the call is parsed from JSON.
	 */
	public class Options
	{
		private int maxWidth;
		private int maxHeight;
		
		public int getMaxWidth()
		{
			return maxWidth;
		}
		
		public int getMaxHeight()
		{
			return maxHeight;
		}
	}
	
	/**
	 * The annotation deserializer rejects the call with MISSING_VARIABLE when this key is absent
	 * or null.
	 */
	@JSONRequired
	private String callback;
	
	private Options options;
	
	@Override
	public void call(final NewChaynsRequestHandler _requestHandler)
	{
		// If either is null, nothing is injected and the page's callback never fires.
		if(_requestHandler.getWebView() != null && _requestHandler.getActivity() != null)
		{
			//check camera permission
			PermissionManager.checkPermission(_requestHandler.getActivity(), PermissionManager.PERMISSIONS.CAMERA, new IValueCallback<Boolean>()
			{
				@Override
				public void callback(Boolean Value)
				{
					if(Value)
					{
						// Registered before the chooser starts, so the result string can reach the
						// page.
						_requestHandler.getWebView().setCallback(ChaynsWebViewCallback.UPLOAD_IMAGE, new IValueCallback<String>()
						{
							@Override
							public void callback(String Value)
							{
								injectJavascript(_requestHandler, callback, new UploadImageCallResponse(Value));
							}
						});
						_requestHandler.getWebView().setImageOptions(options);
						
						Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						pickIntent.setType("image/*");
						
						Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						
						// define a location for the camera photo
						File newdir = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.CameraPicture, "cache.jpg"));
						try
						{
							File.createTempFile("cache.jpg", null, new File(FileManager.getAppPath(SlitteApp.getAppContext()) + "/images/cameratemp"));
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
						Uri ouputFile = Uri.fromFile(newdir);
						// EXTRA_OUTPUT makes the camera app write the full photo to newdir instead
						// of returning a thumbnail.
						takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, ouputFile);
						
						String pickTitle = SlitteApp.getAppContext().getResources().getString(R.string.chaynscall_file_chooser);
						Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
						
						// Adds the camera capture next to the gallery apps in one chooser.
						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {takePhotoIntent});
						_requestHandler.getWebView().setIsChoosePicture(true);
						_requestHandler.getActivity().startActivityForResult(chooserIntent, INTENT_IMAGE_CHOOSER);
					}
					else
					{
						injectJavascript(_requestHandler, callback, new UploadImageCallResponse(null));
					}
				}
			});
		}
	}
	
	private class UploadImageCallResponse
	{
		private String url;
		
		public UploadImageCallResponse(String _url)
		{
			url = _url;
		}
	}
}
