/*
 * Shares a title, text and/or image through one specific app chosen by package name or by an index
 * into KNOWN_SHARING_APPS. It lists the apps that accept a plain-text ACTION_SEND and proceeds
 * only if the chosen package is among them. For an image, Picasso loads the URL, the bitmap is
 * saved to a share file, and its file URI is attached before the share activity starts. Without an
 * image, the share starts at once.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.Renrivo.android.helpers.PackageUtils;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class ShareContentCall extends BaseChaynsCall {
	/**
	 * The declaration order is the index scheme for sharingApp. For example, 0 selects MAIL and 1
	 * selects WHATSAPP with package "com.whatsapp", so reordering constants changes what pages
	 * select.
	 */
	public enum KNOWN_SHARING_APPS {
		MAIL("com.google.android.gm"), WHATSAPP("com.whatsapp"), FACEBOOK("com.facebook.katana"), FACEBOOK_MESSANGER(
				"com.facebook.orca"), GOOGLEPLUS("com.google.android.apps.plus"), TWITTER(
				"com.twitter.android");

		private String value;

		private KNOWN_SHARING_APPS(String _value) {
			value = _value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Returns true when the given name equals this package name, ignoring case.
		 */
		public boolean isKnown(String _value) {
			if (value.toLowerCase().equalsIgnoreCase(_value)) {
				return true;
			}
			return false;
		}
	}

	private String title;
	private String text;
	private String imageUrl;
	private String sharingAndroidApp;
	/**
	 * -1 means no index was given. Any value of -1 or less is treated the same.
	 */
	private int sharingApp = -1;
	// Picasso holds its target only weakly: the image to share keeps it here while it loads
	private static Target s_imageTarget;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {

		// At least one of title, text or imageUrl must be present.
		if (title == null && text == null && imageUrl == null)
			return;

		if (sharingApp <= -1 && sharingAndroidApp == null)
			return;

		// An explicit sharingAndroidApp wins over the index. An index past the enum, e.g. 6 with
		// six constants, leaves the package null, and the call returns just below.
		if (sharingApp > -1 && sharingAndroidApp == null
				&& sharingApp < KNOWN_SHARING_APPS.values().length) {
			sharingAndroidApp = KNOWN_SHARING_APPS.values()[sharingApp]
					.getValue();
		}

		if (sharingAndroidApp == null)
			return;

		// Used only to ask PackageUtils which installed apps accept a plain-text send; it is never
		// started.
		Intent shareTestIntent = new Intent();
		shareTestIntent.setAction(Intent.ACTION_SEND);
		shareTestIntent.putExtra(Intent.EXTRA_TEXT, "Hey i'am a chayns App");
		shareTestIntent.setType("text/plain");
		
		ArrayList<String> packageNames = PackageUtils
				.getShareAppsPackageName(_requestHandler.getActivity(),
						shareTestIntent);

		
		if (packageNames != null && packageNames.size() > 0) {
			for (int i = 0; i < packageNames.size(); i++) {
				// The package match ignores case. If no listed package matches, the loop ends and
				// the call returns without sharing.
				if (sharingAndroidApp.equalsIgnoreCase(packageNames.get(i))) {
					final Intent intent = new Intent();
					
					intent.setAction(Intent.ACTION_SEND);
					intent.setPackage(sharingAndroidApp);
					// The MIME type depends only on whether an image URL was given, not on whether
					// it later loads.
					intent.setType(imageUrl != null ? "image/png"
							: "text/plain");
					if (title != null)
						intent.putExtra(Intent.EXTRA_SUBJECT, title);
					if (text != null)
						intent.putExtra(Intent.EXTRA_TEXT, text);

					if (imageUrl != null) {
						// The Picasso load is started from the UI thread.
						_requestHandler.getActivity().runOnUiThread(
								new Runnable() {

									@Override
									public void run() {
										Picasso.with(
												_requestHandler.getActivity())
												.load(imageUrl)
												.into(s_imageTarget = new Target() {

													@Override
													public void onPrepareLoad(
															Drawable placeHolderDrawable) {
													}

													@Override
													public void onBitmapLoaded(
															Bitmap bitmap,
															Picasso.LoadedFrom from) {
														// Clearing the field lets the finished target be
														// collected. A second share started meanwhile would
														// have replaced it already.
														s_imageTarget = null;
														FileManager
																.saveImage(
																		bitmap,
																		FileManager
																				.getImagePath(
																						_requestHandler
																								.getActivity(),
																						FileManager.eImageTypes.ShareImage,
																						"shared.png"));
														// The stream points at the same path the bitmap was
														// just saved to, built again by the same
														// getImagePath call.
														intent.putExtra(
																Intent.EXTRA_STREAM,
																Uri.parse("file:///"
																		+ FileManager
																				.getImagePath(
																						_requestHandler
																								.getActivity(),
																						FileManager.eImageTypes.ShareImage,
																						"shared.png")));
														share(_requestHandler
																.getActivity(),
																intent);

													}

													@Override
													public void onBitmapFailed(
															Drawable errorDrawable) {
														s_imageTarget = null;
														// If the image fails to load, the share still starts
														// with the subject and text extras but no stream.
														share(_requestHandler
																.getActivity(),
																intent);

													}
												});
									}
								});
					} else {
						share(_requestHandler.getActivity(), intent);
					}
					return;
				}

			}
			return;
		}
	}

	/**
	 * Starts the prepared intent directly, without a chooser, since the package is already set.
	 */
	private void share(Activity _activity, Intent _shareIntent) {
		_activity.startActivity(_shareIntent);
	}

}
