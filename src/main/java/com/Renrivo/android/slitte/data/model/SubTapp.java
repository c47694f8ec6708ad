/*
 * Models a sub-tab that remembers which parent tabs it belongs to and decides whether it should
 * stay visible. Parent IDs live in a list without duplicates. checkTapp keeps the sub-tab only if
 * TabManager still knows at least one parent. On a restart, it also needs a callback URL, which a
 * background task probes; unless that probe gets HTTP 200 (or there is no network), the task asks
 * SubTappManager to remove this sub-tab.
 */
package com.Renrivo.android.slitte.data.model;

import android.os.AsyncTask;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.manager.TabManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SubTapp extends Tab {

	public static final String INTERNAL_NAME = "SubTapp";
	private String iconText;
	private String colorText, color, callbackURL;
	private boolean replaceParent, boldText;
	private ArrayList<Integer> parentTappIDs;

	public SubTapp() {
		super();
		parentTappIDs = new ArrayList<Integer>();
		setIsSubTapp(true);
	}

	public SubTapp(String _text, String _url, String _color) {
		super();
		iconText = _text;
		setUrl(_url);
		color = _color;
		parentTappIDs = new ArrayList<Integer>();
		setIsSubTapp(true);
	}

	/**
	 * Returns early if the ID is already listed, so each parent is stored once; the Integer
	 * element is unboxed, so values are compared, not references.
	 */
	public void setParentTappID(int _parentTappID) {
		for (int i = 0; i < parentTappIDs.size(); i++) {
			if (parentTappIDs.get(i) == _parentTappID) {
				return;
			}
		}

		parentTappIDs.add(_parentTappID);
	}

	public boolean isMySubTapp(int _parentTappID) {
		for (int i = 0; i < parentTappIDs.size(); i++) {
			if (parentTappIDs.get(i) == _parentTappID) {
				return true;
			}
		}

		return false;
	}

	public void removeParentTappID(int _parentTappID) {
		for (int i = 0; i < parentTappIDs.size(); i++) {
			if (parentTappIDs.get(i) == _parentTappID) {
				// remove(int) deletes by index i, not by value; stopping at the first match is
				// enough because setParentTappID never adds duplicates.
				parentTappIDs.remove(i);
				return;
			}
		}
	}

	/**
	 * @return the iconText
	 */
	public String getIconText() {
		return iconText;
	}

	/**
	 * @param _iconText the iconText to set
	 */
	public void setIconText(String _iconText) {
		iconText = _iconText;
	}

	/**
	 * @return the colorText
	 */
	public String getColorText() {
		return colorText;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @return the replaceParent
	 */
	public boolean isReplaceParent() {
		return replaceParent;
	}

	/**
	 * @return the boldText
	 */
	public boolean isBoldText() {
		return boldText;
	}

	/**
	 * Returns false when no parent is found or, on restart, when no callback URL is set. On
	 * restart, true is returned before the background check finishes, so a failing URL removes the
	 * sub-tab later.
	 */
	public boolean checkTapp(boolean _restart) {

		boolean parentTappsShown = false;

		for (int i = 0; i < parentTappIDs.size(); i++) {
			if (TabManager.getINSTANCE().getTapp(parentTappIDs.get(i)) != null) {
				parentTappsShown = true;
				break;
			}
		}

		if (!parentTappsShown) {
			return false;
		}

		if (!_restart) {
			return true;
		}

		if (callbackURL == null) {
			return false;
		}

		new CheckSubTappAsync().execute(callbackURL);
		return true;
	}

	private class CheckSubTappAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			boolean isOk = false;

			// Check for network connection
			if (StaticMethods.hasNetworkConnection(SlitteApp.getAppContext())) {
				// try to open url
				URL url = null;
				try {
					url = new URL(params[0]);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				if (url != null) {
					HttpURLConnection urlConnection = null;
					try {
						urlConnection = (HttpURLConnection) url.openConnection();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (urlConnection != null) {
						try {
							// If return code is 200, the callback url is reachable
							if (urlConnection.getResponseCode() == 200) {
								isOk = true;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						urlConnection.disconnect();
					}
				}
			} else {
				// Without network the sub-tab is kept, so being offline alone never removes it.
				isOk = true;
			}

			// A malformed URL, a failed connection, an IOException or any code other than 200
			// leaves isOk false and removes this sub-tab by its ID.
			if (!isOk) {
				SubTappManager.getINSTANCE().removeSubTapp(getTappID());
			}

			return null;
		}
	}
}
