/*
 * Loads the site's data and stores it for the rest of the app. Settings, tapps, the user and the
 * ID area and content come from the API client, and most calls send the time of the last load so
 * the server can answer 304. A fresh answer is saved to preferences, its timestamp is updated, and
 * managers and the event bus are told. News, albums and beacons come through request on the JSON
 * web service and go to the database managers. Most methods answer whether the data is now
 * current.
 */
package com.Renrivo.android.slitte.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.Renrivo.android.api.base.response.BaseResponse;
import com.Renrivo.android.chayns.api.models.Image;
import com.Renrivo.android.chayns.api.models.LocationSettings;
import com.Renrivo.android.chayns.api.models.Tapp;
import com.Renrivo.android.chayns.api.models.Video;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDContentByIDResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDContentResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDResponse;
import com.Renrivo.android.chayns.api.models.response.SettingsResponse;
import com.Renrivo.android.chayns.api.models.response.TappsResponse;
import com.Renrivo.android.chayns.api.models.response.UserResponse;
import com.Renrivo.android.chayns.api.network.ChaynsAPIClient;
import com.Renrivo.android.database.manager.DBAlbumsManager;
import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.database.manager.DBNewsManager;
import com.Renrivo.android.database.manager.DBTapp2UacGroupsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.model.BeaconModel;
import com.Renrivo.android.slitte.data.model.RssNews;
import com.Renrivo.android.slitte.data.model.Settings;
import com.Renrivo.android.slitte.events.OnBackgroundImageUpdate;
import com.Renrivo.android.slitte.manager.BeaconHandler;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.network.events.OnRssChangedEvent;
import com.Renrivo.android.slitte.network.events.OnTabsChangedEvent;
import com.Renrivo.android.slitte.network.events.OnUpdateAvailableEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the site's data: settings, tapps and user from the chayns API, news, albums and beacons from the legacy JSON service
 */
public class SlitteDataConnector extends NetworkConnectorInterface
{
	/**
	 * HTTP 304 Not Modified: the server says the kept data is still current.
	 */
	private static final int NOT_MODIFIED = 304;

	private final Context m_context;
	private final ChaynsAPIClient m_chaynsClient;
	private final Gson m_gson = new Gson();

	public SlitteDataConnector()
	{
		super();
		m_context = SlitteApp.getAppContext();
		// The client gets the web token current at construction; updateAccessToken passes it a
		// changed one.
		m_chaynsClient = new ChaynsAPIClient(m_context, Preferences.getPreference(m_context, "PREF_DEBUG_TEST_SERVICE", false), false, LoginManager.getInstance().getWebToken(),
				m_context.getString(R.string.STR_LANGUAGE_NAME), m_context.getPackageManager().getInstallerPackageName(m_context.getPackageName()));
	}

	public void updateAccessToken()
	{
		Logger.enter();
		m_chaynsClient.updateAccessToken(LoginManager.getInstance().getWebToken());
	}

	/**
	 * @param _cacheKey preference holding the data the timestamp belongs to
	 * @return time of the last load of the data (seconds), 0 if the data is not kept
	 */
	private int getTimestamp(String _name, String _cacheKey)
	{
		// The timestamp is sent only while the cached data exists. If the cache key is gone, 0
		// forces a full load even though an old timestamp remains.
		return Preferences.exists(m_context, _cacheKey) ? Preferences.getPreference(m_context, "PREF_TIMESTAMP_" + _name, 0) : 0;
	}

	private void setTimestamp(String _name, int _timestamp)
	{
		Preferences.setPreference(m_context, "PREF_TIMESTAMP_" + _name, _timestamp);
	}

	private static int now()
	{
		// Seconds since 1970 as an int. Each caller takes it before its request, so data that
		// changes during the request is fetched again next time.
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * @return true if the server sent the data, or answered that the kept data is still current
	 */
	private static boolean isUpToDate(BaseResponse _response)
	{
		// A null response, for example when nothing came back, counts as not current.
		return _response != null && (_response.isSuccess() || _response.getStatusCode() == NOT_MODIFIED);
	}

	/**
	 * loads the settings; new ones are saved, with the logo, the title images and the beacons
	 *
	 * @return true if the settings are up to date
	 */
	public boolean getSettings()
	{
		Logger.enter();
		int now = now();
		Settings old = SlitteApp.getSettings();
		SettingsResponse response = m_chaynsClient.getSettings(getTimestamp("SETTINGS", "PREF_SETTINGS_JSON"), old.getDeviceName(), StaticMethods.getC2DMRegistrationIDFromPrefs(m_context));
		if(response == null || !response.isSuccess())
		{
			// A failure or a 304 returns without saving anything; a 304 answers true.
			return isUpToDate(response);
		}
		Settings settings = new Settings(response.getData());
		SlitteApp.setSettings(settings);
		// The timestamp is saved together with the settings, using the time the request started.
		setTimestamp("SETTINGS", now);

		LocationSettings location = response.getData().getLocationSettings();
		if(location != null)
		{
			// The logo is kept as the JSON of its image model, or null when there is none.
			Preferences.setPreference(m_context, "PREF_ACTIONBAR_LOGO_IMAGE_DATA", location.getLogoImage() != null ? m_gson.toJson(location.getLogoImage()) : null);
			saveImage(location.getTitleImage(), "background_image.png");
			saveImage(settings.getSecondLayerImage(), "background_second_layer.png");
			Video video = settings.getTitleVideo();
			boolean videoChanged = saveFile(video != null ? video.getUrl() : null, "background_title_video.mp4");
			// The event carries whether the title video file changed.
			EventBus.getInstance().post(new OnBackgroundImageUpdate(videoChanged));
		}
		EventBus.getInstance().post(new OnUpdateAvailableEvent());

		// Beacons are loaded again only when the beacon timestamp changed or the database holds
		// none.
		if(settings.getBeaconTimestamp() != old.getBeaconTimestamp() || !DBBeaconManager.getInstance().hasBeacons())
		{
			getBeacons();
		}
		return true;
	}

	/**
	 * keeps the picture as background file, deletes it if there is none
	 */
	private void saveImage(Image _image, String _fileName)
	{
		String path = FileManager.getImagePath(m_context, FileManager.eImageTypes.BackgroundImage, _fileName);
		// When an image is given but its download fails, the old file is kept; the file is deleted
		// only when there is no image at all.
		Bitmap bitmap = _image != null ? loadImageFromServer(_image.getUrl()) : null;
		if(bitmap != null)
		{
			FileManager.saveImage(bitmap, path);
		}
		else if(_image == null)
		{
			new File(path).delete();
		}
	}

	/**
	 * keeps the file of the URL as background file, deletes it if there is no URL
	 *
	 * @return true if the file changed
	 */
	private boolean saveFile(String _url, String _fileName)
	{
		File file = new File(FileManager.getImagePath(m_context, FileManager.eImageTypes.BackgroundImage, _fileName));
		if(_url == null)
		{
			// With no URL the file is deleted, and the result is true only if a file existed and
			// was removed.
			return file.delete();
		}
		return FileManager.download(StaticMethods.convertURL(_url), file);
	}

	public void savePushSettings()
	{
		Logger.enter();
		Settings settings = SlitteApp.getSettings();
		m_chaynsClient.savePushSettings(settings.getPushSettings(), settings.getDeviceName(), StaticMethods.getC2DMRegistrationIDFromPrefs(m_context));
	}

	/**
	 * loads the tapps; new ones are kept and shown in the menu
	 *
	 * @return true if the tapps are up to date
	 */
	public boolean getTapps()
	{
		Logger.enter();
		int now = now();
		TappsResponse response = m_chaynsClient.getTapps(getTimestamp("TAPPS", "PREF_SAVED_TAPPS"));
		if(response != null && response.isSuccess())
		{
			ArrayList<Tapp> tapps = response.getData();
			// The tapps are saved under the same key that getTimestamp checks, so removing
			// PREF_SAVED_TAPPS forces a full load.
			Preferences.setPreference(m_context, "PREF_SAVED_TAPPS", m_gson.toJson(tapps));
			setTimestamp("TAPPS", now);
			// TabManager rebuilds its groups and attaches the sub-tapps; the database manager also
			// receives the tapps.
			TabManager.getINSTANCE().setTapps(tapps);
			DBTapp2UacGroupsManager.getInstance().setTapps(tapps);
			EventBus.getInstance().post(new OnTabsChangedEvent());
		}
		return isUpToDate(response);
	}

	/**
	 * loads the user's UAC groups, which decide the tapps the user sees
	 *
	 * @return true if loaded
	 */
	public boolean getUser()
	{
		Logger.enter();
		UserResponse response = m_chaynsClient.getUser();
		if(response != null && response.isSuccess())
		{
			SlitteApp.setUACGroups(response.getData().getUacGroups());
			EventBus.getInstance().post(new OnTabsChangedEvent());
		}
		// No timestamp and no 304 here: a plain success is the only true result.
		return response != null && response.isSuccess();
	}

	public void getChaynsIDArea()
	{
		Logger.enter();
		int now = now();
		ChaynsIDResponse response = m_chaynsClient.getChaynsIDArea(getTimestamp("CHAYNS_ID", "PREF_CHAYNS_ID_AREA"));
		if(response != null && response.isSuccess())
		{
			Preferences.setPreference(m_context, "PREF_CHAYNS_ID_AREA", response.getData().toString());
			setTimestamp("CHAYNS_ID", now);
		}
	}

	/**
	 * @param _id content of one area, null for all
	 * @return true if the content is up to date
	 */
	public boolean getChaynsIDAreaContent(Integer _id)
	{
		Logger.enter();
		// A null id loads all content with a timestamp. A given id loads that one area without a
		// timestamp and keeps it under its own key, such as PREF_CHAYNS_ID_CONTENT_5.
		if(_id == null)
		{
			int now = now();
			ChaynsIDContentResponse response = m_chaynsClient.getChaynsIDContent(getTimestamp("CHAYNS_ID_CONTENT", "PREF_CHAYNS_ID_CONTENT"));
			if(response != null && response.isSuccess())
			{
				Preferences.setPreference(m_context, "PREF_CHAYNS_ID_CONTENT", response.getData().toString());
				setTimestamp("CHAYNS_ID_CONTENT", now);
			}
			return isUpToDate(response);
		}
		else
		{
			ChaynsIDContentByIDResponse response = m_chaynsClient.getChaynsIDContentByID(_id);
			if(response != null && response.isSuccess())
			{
				Preferences.setPreference(m_context, "PREF_CHAYNS_ID_CONTENT_" + _id, response.getData().toString());
			}
			return response != null && response.isSuccess();
		}
	}

	/**
	 * loads the news of the RSS tapps
	 *
	 * @return true if loaded
	 */
	public boolean getLocationTicker()
	{
		Logger.enter();
		JSONObject answer = request("GetNews", Globals.eDataTypes.Ticker);
		JSONArray news = answer != null ? answer.optJSONArray("News") : null;
		if(news == null)
		{
			return false;
		}
		// LinkedHashMap keeps the tapp names in the order first seen. Example: items for A, B, A
		// give A with two news items and B with one.
		Map<String, ArrayList<RssNews>> byTapp = new LinkedHashMap<>();
		for(int i = 0; i < news.length(); i++)
		{
			JSONObject item = news.optJSONObject(i);
			// optString gives "" for a missing name, so such items are grouped under "".
			String tappName = item.optString("TappName");
			if(!byTapp.containsKey(tappName))
			{
				byTapp.put(tappName, new ArrayList<RssNews>());
			}
			byTapp.get(tappName).add(new RssNews(item.optLong("ID"), tappName, item.optString("Title"), item.optString("Text"), item.optString("Url"),
					item.optString("ImageUrl", null), item.optLong("Timestamp")));
		}
		for(Map.Entry<String, ArrayList<RssNews>> entry : byTapp.entrySet())
		{
			DBNewsManager.getInstance().saveNews(entry.getKey(), entry.getValue());
		}
		// first_start is cleared only after the news has been loaded.
		Preferences.setPreference(m_context, "first_start", false);
		// The event lists the names of the tapps that received news.
		EventBus.getInstance().post(new OnRssChangedEvent(new ArrayList<>(byTapp.keySet())));
		return true;
	}

	/**
	 * @return true if the data of the type was loaded
	 */
	public boolean getSlitteData(Globals.eDataTypes _type)
	{
		Logger.enter();
		switch(_type)
		{
			case All:
				boolean ticker = getLocationTicker();
				// getAlbums runs first in the && expression, so both requests always run; the
				// result is true only if both succeed.
				return getAlbums() && ticker;
			case Ticker:
				return getLocationTicker();
			case Album:
				return getAlbums();
			default:
				// Other data types are not loaded here and answer false.
				return false;
		}
	}

	private boolean getAlbums()
	{
		JSONObject answer = request("GetAlbums", Globals.eDataTypes.Album);
		JSONArray albums = answer != null ? answer.optJSONArray("Albums") : null;
		if(albums != null)
		{
			DBAlbumsManager.getInstance().saveAlbums(albums);
		}
		return albums != null;
	}

	/**
	 * loads the site's beacons and starts watching them
	 */
	private void getBeacons()
	{
		// The beacon request is sent with the Settings data type.
		JSONObject answer = request("GetBeacons", Globals.eDataTypes.Settings);
		JSONArray beacons = answer != null ? answer.optJSONArray("Beacons") : null;
		if(beacons != null)
		{
			ArrayList<BeaconModel> models = new ArrayList<>();
			for(int i = 0; i < beacons.length(); i++)
			{
				JSONObject b = beacons.optJSONObject(i);
				// A missing TobitMajor or TobitMinor defaults to -1, and missing coordinates
				// default to 0.
				models.add(new BeaconModel(b.optInt("ID"), b.optString("UUID"), b.optInt("Major"), b.optInt("Minor"), b.optInt("TobitMajor", -1), b.optInt("TobitMinor", -1),
						b.optString("ShowName"), b.optInt("SubNumber"), b.optInt("Action"), b.optString("ActionParameter", null), b.optString("PushMessage", null),
						b.optDouble("Latitude", 0), b.optDouble("Longitude", 0), 0));
			}
			DBBeaconManager.getInstance().setBeacons(models);
			// Beacons are watched only after the new list has been saved.
			BeaconHandler.getInstance().start(null);
		}
	}

	private JSONObject request(String _function, Globals.eDataTypes _type)
	{
		// While data transfer is stopped nothing is sent, and callers treat the null answer as
		// failure.
		if(isDataTransferStopped())
		{
			return null;
		}
		setIsDownloading(true);
		try
		{
			return sendRequest(eWebServiceType.BARFORCE, _function, getRequestData(true, _type), true);
		}
		finally
		{
			setIsDownloading(false);
		}
	}
}
