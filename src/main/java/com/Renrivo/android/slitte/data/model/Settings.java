package com.Renrivo.android.slitte.data.model;

import android.text.TextUtils;

import com.Renrivo.android.chayns.api.models.DeviceSettings;
import com.Renrivo.android.chayns.api.models.Image;
import com.Renrivo.android.chayns.api.models.LocationSettings;
import com.Renrivo.android.chayns.api.models.PushSettings;
import com.Renrivo.android.chayns.api.models.VersionInfo;
import com.Renrivo.android.chayns.api.models.Video;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class describes all settings for the chayns App
 */
public class Settings {

	/**
	 * Gson leaves transient fields out, so the JSON written by saveSettings never holds this flag.
	 * Only the server-response constructor sets it to true.
	 */
	private transient boolean isServerSetting;

	private LocationSettings locationSettings;
	private DeviceSettings deviceSettings;

	// Empty constructor if no info was loaded from app
	public Settings() {
		deviceSettings = new DeviceSettings();
		locationSettings = new LocationSettings();
	}

	// Import all settings and save it to shared preferences
	public Settings(com.Renrivo.android.chayns.api.models.Settings _response) {
		// A null response still produces a usable object, because both parts fall back to empty
		// defaults below.
		if (_response != null) {
			deviceSettings = _response.getDeviceSettings();
			locationSettings = _response.getLocationSettings();
		}

		if (deviceSettings == null) {
			deviceSettings = new DeviceSettings();
		}

		if (locationSettings == null) {
			locationSettings = new LocationSettings();
		}

		// This is set before saving, but the transient modifier keeps it out of the stored JSON
		// anyway.
		isServerSetting = true;

		// Saving happens after the null fallbacks, so the stored JSON always contains both
		// settings objects.
		saveSettings();

		// These mirror the getters. With no push object they all store true, because the getters
		// default to enabled.
		Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_PUSH_SETTINGS_INTERCOM", getPushInterCom());
		Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_PUSH_SETTINGS_NEWS", getPushNews());
		Preferences.setPreference(SlitteApp.getAppContext(), "PREFERENCES_PUSH_CAT", getPushConfirm());
	}

	/**
	 * This constructor neither saves nor fills defaults. deviceSettings stays null, and so does
	 * locationSettings when the argument is null. The getters handle that, and the push setters
	 * create the missing objects on demand.
	 */
	public Settings(LocationSettings locationSettings) {
		if (locationSettings != null) {
			this.locationSettings = locationSettings;
		}
	}

	/**
	 * Saves the settings to shared preferences
	 */
	private void saveSettings() {
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SETTINGS_JSON", new Gson().toJson(this));
	}

	/**
	 * Checks if something was changed in the push settings
	 * 
	 * @param _otherSettings the clients settings
	 * @return true, if setting has changed
	 */
	public boolean hasPushChanged(Settings _otherSettings) {
		// A missing comparison object counts as "no change".
		if (_otherSettings == null) {
			return false;
		}

		// Only these four push flags are compared. Device name and location settings never count
		// as a push change.
		if (getPushNews() != _otherSettings.getPushNews()) {
			return true;
		} else if (getUsePushEvents() != _otherSettings.getUsePushEvents()) {
			return true;
		} else if (getPushConfirm() != _otherSettings.getPushConfirm()) {
			return true;
		} else if (getPushInterCom() != _otherSettings.getPushInterCom()) {
			return true;
		}

		return false;
	}

	/**
	 * Finds out if the page allows payment through the Chayns online
	 * service
	 * 
	 * @return -1: not set 0: no payment through Chayns 1: payment through
	 *         Chayns
	 */
	public int getAcceptsTobitCard() {
		// This is a three-state result. A null Boolean gives -1, true gives 1, false gives 0.
		// Missing location settings also give 0, not -1.
		int acceptsTobitCard = 0;

		if (locationSettings != null) {
			if (locationSettings.isAcceptTobitCard() == null) {
				acceptsTobitCard = -1;
			} else if (locationSettings.isAcceptTobitCard() != null && locationSettings.isAcceptTobitCard()) {
				acceptsTobitCard = 1;
			}
		}
		return acceptsTobitCard;
	}

	/**
	 * Finds out if the page allows users to connect with Facebook
	 * 
	 * @return 1, if the Facebook connect is allowed, otherwise 0
	 */
	public int getFacebookConnect() {
		if (locationSettings != null && locationSettings.isFacebookConnect()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the account check status, if set
	 * 
	 * @return 1, if there is no account check, otherwise 0
	 */
	public int getSkipAccountCheck() {
		if (locationSettings != null && locationSettings.isSkipAccountCheck()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the current type of the order
	 * 
	 * @return The id of the order type, 0 if not set
	 */
	public int getOrderTypeId() {
		if (locationSettings != null) {
			return locationSettings.getOrderTypeId();
		}
		return 0;
	}

	/**
	 * Returns the current type of the order mode
	 * 
	 * @return The id of the order mode, 0 if not set
	 */
	public int getOrderModeId() {
		if (locationSettings != null) {
			return locationSettings.getOrderModeId();
		}
		return 0;
	}

	/**
	 * Returns the link for the stream if available
	 * 
	 * @return The link for the radio/stream
	 */
	public String getStreamURL() {
		if (locationSettings != null) {
			return locationSettings.getRadioStream();
		}
		return null;
	}

	/**
	 * Finds out if a test push should be send for clicked checkbox
	 * 
	 * @return always false
	 */
	public boolean getSendTestPush() {
		return false;
	}

	/**
	 * Returns a list of all fields required for ordering
	 * 
	 * @return The list of the "|"-separated fields, null if none are set
	 */
	public ArrayList<String> getOrderAddressFields() {
		String jsonFields = null;

		if (locationSettings != null) {
			jsonFields = locationSettings.getOrderAddressFields();
		}

		// Absent or empty input gives null rather than an empty list, so callers must check for
		// null.
		if ((jsonFields == null || TextUtils.isEmpty(jsonFields))) {
			return null;
		}

		// The pipe is escaped because split takes a regex. For example, "name|street|city" gives
		// [name, street, city], and "a||b" keeps an empty middle entry.
		String[] tmpFields = jsonFields.split("\\|");
		// split drops trailing empty strings, so input made only of separators such as "||" yields
		// length 0 and returns null.
		if (tmpFields.length > 0) {
			return new ArrayList<>(Arrays.asList(tmpFields));
		}

		return null;
	}

	/**
	 * Returns the times when the order may be picked up
	 * 
	 * @return The String containing the list with the times of pickup
	 */
	public String getOrderPickUpTimes() {
		if (locationSettings != null) {
			return locationSettings.getOrderPickupTime();
		}
		return null;
	}

	/**
	 * Get the sites people id to display the correct matching user
	 * data
	 * 
	 * @return The ID of the people to display, null if no account was
	 *         assigned
	 */
	public String getLocationPersonID() {
		if (locationSettings != null) {
			return locationSettings.getLocationPersonId();
		}
		return null;
	}

	/**
	 * Checks if payment in advance is necessary
	 * 
	 * @return True, if the location is prepaid
	 */
	public boolean isPrePaid() {
		return locationSettings != null && locationSettings.isPrePaid();
	}

	/**
	 * Returns the current setting for the newsLetter
	 * 
	 * @return if the push should be send: yes or no
	 */
	public boolean getPushNews() {
		// With no push object every push getter reports true, so unset settings count as enabled.
		if (deviceSettings != null && deviceSettings.getPush() != null) {
			return deviceSettings.getPush().isNews();
		}

		return true;
	}

	/**
	 * Returns the current setting for the Event push
	 * 
	 * @return if the push should be send depending on events: yes or
	 *         no
	 */
	public boolean getUsePushEvents() {
		if (deviceSettings != null && deviceSettings.getPush() != null) {
			return deviceSettings.getPush().isEvents();
		}

		return true;
	}

	/**
	 * Returns the current setting for the confirm push
	 * 
	 * @return if the push should be send: yes or no
	 */
	public boolean getPushConfirm() {
		if (deviceSettings != null && deviceSettings.getPush() != null) {
			return deviceSettings.getPush().isConfirm();
		}

		return true;
	}

	/**
	 * Returns the current setting from the push Intercom
	 * 
	 * @return if the intercom push should be send: yes or no
	 */
	public boolean getPushInterCom() {
		if (deviceSettings != null && deviceSettings.getPush() != null) {
			return deviceSettings.getPush().isInterCom();
		}

		return true;
	}

	public PushSettings getPushSettings() {
		if (deviceSettings != null) {
			return deviceSettings.getPush();
		}

		return null;
	}

	/**
	 * Returns whether the intercom is disabled for the site
	 * 
	 * @return True, if the intercom is disabled or no settings are set
	 */
	public boolean getDisableIntercom() {
		// Missing settings count as disabled here, the opposite default to isResourceCaching.
		return locationSettings == null || locationSettings.isDisableIntercom();
	}

	/**
	 * Returns the devicename that intercom should use
	 * 
	 * @return The name to display
	 */
	public String getDeviceName() {
		if (deviceSettings != null) {
			return deviceSettings.getName();
		}
		return null;
	}

	public void setDeviceName(String _deviceName) {
		if (deviceSettings == null) {
			deviceSettings = new DeviceSettings();
		}
		deviceSettings.setName(_deviceName);
	}

	/**
	 * Each push setter creates any missing objects first and then rewrites the whole JSON
	 * preference immediately.
	 */
	public void setPushConfirm(boolean _value) {
		if (deviceSettings == null) {
			deviceSettings = new DeviceSettings();
		}

		if (deviceSettings.getPush() == null) {
			deviceSettings.setPush(new PushSettings());
		}

		deviceSettings.getPush().setConfirm(_value);
		saveSettings();
	}

	public void setPushNews(boolean _value) {
		if (deviceSettings == null) {
			deviceSettings = new DeviceSettings();
		}

		if (deviceSettings.getPush() == null) {
			deviceSettings.setPush(new PushSettings());
		}

		deviceSettings.getPush().setNews(_value);
		saveSettings();
	}

	public void setPushEvents(boolean _value) {
		if (deviceSettings == null) {
			deviceSettings = new DeviceSettings();
		}

		if (deviceSettings.getPush() == null) {
			deviceSettings.setPush(new PushSettings());
		}

		deviceSettings.getPush().setEvents(_value);
		saveSettings();
	}

	public void setPushIntercom(boolean _value) {
		if (deviceSettings == null) {
			deviceSettings = new DeviceSettings();
		}

		if (deviceSettings.getPush() == null) {
			deviceSettings.setPush(new PushSettings());
		}

		deviceSettings.getPush().setInterCom(_value);
		saveSettings();
	}

	/**
	 * Returns the current Beacon Timestamp
	 * 
	 * @return The beacon timestamp, 0 if not set
	 */
	public int getBeaconTimestamp() {
		if (locationSettings != null) {
			return locationSettings.getBeaconTimestamp();
		}
		return 0;
	}

	/**
	 * Finds out if the login button should be shown
	 * 
	 * @return True, if the login button should be shown
	 */
	public boolean showLoginButton() {
		return locationSettings != null && locationSettings.isShowLoginButton();
	}

	/**
	 * Returns the notice to the check in
	 * 
	 * @return The text to show to the user
	 */
	public String getCheckInNotice() {
		if (locationSettings != null) {
			return locationSettings.getCheckInNotice();
		}
		return null;
	}

	/**
	 * Returns the Facebook pageID of the site
	 * 
	 * @return The id of the Facebook page
	 */
	public String getFacebookID() {
		if (locationSettings != null) {
			return locationSettings.getFacebookId();
		}

		return null;
	}

	/**
	 * Returns the maximum distance to check in
	 * 
	 * @return The maximum distance, or -1 if no settings are set
	 */
	public int getMaxCheckInDistance() {
		if (locationSettings != null) {
			return locationSettings.getMaxCheckInDistance();
		}

		return -1;
	}

	/**
	 * 0 is returned when no position is set, which cannot be told apart from a real coordinate of
	 * 0.
	 */
	public double getLatitude() {
		if (locationSettings != null && locationSettings.getPosition() != null) {
			return locationSettings.getPosition().getLatitude();
		}

		return 0;
	}

	public double getLongitude() {
		if (locationSettings != null && locationSettings.getPosition() != null) {
			return locationSettings.getPosition().getLongitude();
		}

		return 0;
	}

	/**
	 * Returns whether the site has a chayns pro licence or not
	 *
	 * @return The licence state
	 */
	public boolean isChaynsProLicence() {
		return locationSettings != null && locationSettings.isChaynsProLicence();
	}

	/**
	 * Returns whether the site allows usage of Google Analytics or not
	 */
	public boolean isAllowGoogleAnalytics() {
		return locationSettings != null && locationSettings.isAllowGoogleAnalytics();
	}

	/**
	 * Returns the layout mode
	 */
	public int getLayoutMode() {
		return locationSettings != null ? locationSettings.getLayoutMode() : 0;
	}

	/**
	 * Checks if the ResourceCaching is activated for that chayns-Site
	 *
	 * @return true, if the resource caching is activated or no settings are set
	 */
	public boolean isResourceCaching() {
		return locationSettings == null || locationSettings.isResourceCaching();
	}

	public boolean isServerSetting() {
		return isServerSetting;
	}

	public VersionInfo getVersionInfo() {
		return locationSettings != null ? locationSettings.getVersionInfo() : null;
	}

	public String getDomain() {
		return locationSettings != null ? locationSettings.getDomain() : null;
	}

	public String getThemeColor() {
		if (locationSettings != null && locationSettings.getDesign() != null) {
			if (locationSettings.getDesign().getColor() != null) {
				// The stored color has no leading '#'. A value such as "ff0000" becomes "#ff0000".
				return "#" + locationSettings.getDesign().getColor();
			}
		}

		return null;
	}

	public ColorManager.MODE getThemeMode() {
		ColorManager.MODE retval = ColorManager.MODE.LIGHT;

		if (locationSettings != null && locationSettings.getDesign() != null) {
			// Any color mode other than 0 or 1 leaves the LIGHT default in place.
			switch (locationSettings.getDesign().getColorMode()) {
				case 0:
					retval = ColorManager.MODE.LIGHT;
					break;
				case 1:
					retval = ColorManager.MODE.DARK;
					break;
			}
		}

		return retval;
	}

	public Image getSecondLayerImage() {
		if (locationSettings != null && locationSettings.getSecondLayerImage() != null) {
			return locationSettings.getSecondLayerImage();
		}

		return null;
	}

	public Video getTitleVideo() {
		if (locationSettings != null && locationSettings.getTitleVideo() != null) {
			return locationSettings.getTitleVideo();
		}

		return null;
	}
}
