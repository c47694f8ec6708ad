/*
 * Abstract base for a Retrofit REST client: a subclass supplies the app name, the service
 * interface and the server URL, and the base builds the service proxy from them. Construction
 * reads the location ID and API version from manifest meta-data, the app version code, the OS
 * release and the device ANDROID_ID, and derives an API key before building the adapter. The
 * adapter's interceptor adds identifying and auth headers to each request; updateAccessToken
 * rebuilds it when the bearer token changes.
 */
package com.Renrivo.android.api.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.Renrivo.android.api.base.response.BaseResponse;
import com.google.gson.Gson;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public abstract class BaseAPIClient<T> {

	private static final String AUTH_HEADER = "Bearer ";
	private Gson mGson;
	
	private static final String SYS_NAME = "Android";
	private T service;

	private Context context;
	private boolean debugServer;
	private boolean logging;
	private String tobitAccessToken;
	private String apiToken;
	private int appVersion;
	private String sysVersion;
	private int locationID;
	private String udid;
	private String apiVersion = "v0.1";
	private String language = "de";
	private String installerSource;

	public BaseAPIClient(Context context, boolean debugServer, boolean logging, String tobitAccessToken, String language) {
		this.context = context;
		this.debugServer = debugServer;
		this.logging = logging;
		this.tobitAccessToken = tobitAccessToken;
		this.language = language;
		mGson = new Gson();
		init();
	}
	
	/**
	 * Logging forces installerSource to "internal"; otherwise each non-alphanumeric character is
	 * replaced, so "my.store-app" becomes "my_store_app". A null or empty source stays null and is
	 * left out of the User-Agent.
	 */
	public BaseAPIClient(Context context, boolean debugServer, boolean logging, String tobitAccessToken, String language, String installerSource) {
		this.context = context;
		this.debugServer = debugServer;
		this.logging = logging;
		if (logging)
			this.installerSource = "internal";
		else if (installerSource != null && installerSource.length() > 0)
			this.installerSource = installerSource.replaceAll("[^a-zA-Z0-9]", "_");
		this.tobitAccessToken = tobitAccessToken;
		this.language = language;
		mGson = new Gson();
		init();
	}

	private void init() {

		ApplicationInfo ai = null;
		
		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			Log.e("metadata", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// If the lookup failed or no meta-data exists, locationID stays 0 and apiVersion keeps
		// "v0.1"; a present bundle lacking a key gives 0 or null for it.
		if (ai != null) {
			if (ai.metaData != null) {
				locationID = ai.metaData.getInt(context.getString(R.string.meta_data_LOCATIONID));
				apiVersion = ai.metaData.getString(context.getString(R.string.meta_data_API_VERSION));
			}
		}
		
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(	context.getPackageName(), 0);
			this.appVersion = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.sysVersion = Build.VERSION.RELEASE;

		udid = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The API key is the MD5 of "<ANDROID_ID>-<locationID>", so it changes if either value
		// changes.
		apiToken = Utils.md5(udid + "-" + locationID);
		initAdapter();
	}

	private void initAdapter() {

		RequestInterceptor requestInterceptor = new RequestInterceptor() {

			@Override
			public void intercept(RequestFacade request) {

				// The fields are read on every request, giving for example
				// "<appName>/<versionCode> (Android <release>) <ANDROID_ID> <installerSource>".
				request.addHeader("User-Agent", getAppName() + "/" + appVersion + " (" + SYS_NAME +" "+ sysVersion + ") " + udid + (installerSource != null ? " " + installerSource : ""));
				request.addHeader("Content-Type", "application/json");
				request.addHeader("X-Api-Key", apiToken);
				request.addHeader("Accept-Language", language);
				if (tobitAccessToken != null)
					request.addHeader("Authorization", AUTH_HEADER + tobitAccessToken);
			}
		};

		RestAdapter adapter = new RestAdapter.Builder()
				.setEndpoint(
						getServerURL(context, apiVersion, locationID,
								debugServer))
				.setLogLevel(
						logging ? RestAdapter.LogLevel.FULL
								: RestAdapter.LogLevel.NONE)
				.setRequestInterceptor(requestInterceptor)
				.build();

		service = adapter.create(getServiceClass());
	}
	
	public void updateAccessToken(String tobitAccessToken) {
		
		boolean updateAdapter = false;
		
		// Rebuilds when a set token differs ignoring case or is cleared to null, or when a token
		// is set for the first time; changing "abc" to "ABC" only stores the new value.
		if (this.tobitAccessToken != null && !this.tobitAccessToken.equalsIgnoreCase(tobitAccessToken) ||
				this.tobitAccessToken == null && tobitAccessToken != null)
			updateAdapter = true;
		this.tobitAccessToken = tobitAccessToken;
		if (updateAdapter)
			initAdapter();
	}
	
	/**
	 * Returns null unless _ex is a RetrofitError carrying a response; any failure reading or
	 * parsing the body, such as a body that is not a TypedByteArray, is printed and also yields
	 * null.
	 */
	protected <T extends BaseResponse> T checkError(final Class<T> _class, Exception _ex){

		try {
			if (_ex != null && _ex instanceof RetrofitError) {
				final RetrofitError retrofitError = (RetrofitError) _ex;
				if (retrofitError.getResponse() != null) {
					final String json = new String(((TypedByteArray)retrofitError.getResponse().getBody()).getBytes());
					return mGson.fromJson(json, _class);
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
	
	protected T getService(){
		return service;
	}
	
	protected boolean hasToken() {
		return tobitAccessToken != null;
	}
	
	protected Gson getGson(){
		return mGson;
	}
	
	protected abstract String getAppName();
	protected abstract Class<T> getServiceClass();
	protected abstract String getServerURL(Context _context, String _serverVersion, int _locationID, boolean _debugServer);
}
