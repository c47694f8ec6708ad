/*
 * Retrofit interface declaring the server endpoints: GET calls for settings, tapps, user,
 * resources and chayns ID data, plus a PUT that saves push settings. The methods are synchronous
 * and return the response object directly, so ChaynsAPIClient wraps each call in a try/catch.
 */
package com.Renrivo.android.chayns.api.network;

import com.Renrivo.android.chayns.api.models.request.PushSettingsRequest;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDContentByIDResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDContentResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDResponse;
import com.Renrivo.android.chayns.api.models.response.PushSettingsResponse;
import com.Renrivo.android.chayns.api.models.response.ResourcesResponse;
import com.Renrivo.android.chayns.api.models.response.SettingsResponse;
import com.Renrivo.android.chayns.api.models.response.TappsResponse;
import com.Renrivo.android.chayns.api.models.response.UserResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ChaynsService
{
	/**
	 * Timestamp, device name and device token are all sent in the query string.
	 */
	@GET("/Settings/")
	SettingsResponse getSettings(@Query("timestamp") int _timeStamp, @Query("deviceName") String _deviceName, @Query("deviceToken") String _deviceToken);

	/**
	 * Sends the request object as the PUT body through the configured converter.
	 */
	@PUT("/PushSettings/")
	PushSettingsResponse savePushSettings(@Body PushSettingsRequest _pushSettingsRequest);

	@GET("/Tapp/")
	TappsResponse getTapps(@Query("timestamp") int _timestamp);

	@GET("/User/")
	UserResponse getUser();

	@GET("/Resource/")
	ResourcesResponse getResources(@Query("timestamp") int _timestamp);

	@GET("/ChaynsID/")
	ChaynsIDResponse getChaynsIDArea(@Query("timestamp") int _timestamp);

    /**
     * The id fills the {id} path segment, so content 42 is fetched from /ChaynsIDContent/42.
     */
    @GET("/ChaynsIDContent/{id}")
    ChaynsIDContentByIDResponse getChaynsIDContentId(@Path("id") int _contentID);

    @GET("/ChaynsIDContent/")
    ChaynsIDContentResponse getChaynsIDContent(@Query("timestamp") int _timestamp);
}
