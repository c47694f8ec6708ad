package com.Renrivo.android.chayns.api.network;

import android.content.Context;

import com.Renrivo.android.api.base.BaseAPIClient;
import com.Renrivo.android.chayns.api.models.PushSettings;
import com.Renrivo.android.chayns.api.models.request.PushSettingsRequest;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDContentByIDResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDContentResponse;
import com.Renrivo.android.chayns.api.models.response.ChaynsIDResponse;
import com.Renrivo.android.chayns.api.models.response.PushSettingsResponse;
import com.Renrivo.android.chayns.api.models.response.ResourcesResponse;
import com.Renrivo.android.chayns.api.models.response.SettingsResponse;
import com.Renrivo.android.chayns.api.models.response.TappsResponse;
import com.Renrivo.android.chayns.api.models.response.UserResponse;

/**
 * chayns API client
 */
public class ChaynsAPIClient extends BaseAPIClient<ChaynsService>
{
	/**
	 * application name for the api
	 */
	private final static String APP_NAME = "chayns";

	/**
	 * default constructor
	 *
	 * @param _context      context
	 * @param _useTestAPI   true = use debug server, false = use live server
	 * @param _logging      logging enabled
	 * @param _tobitToken   login token as string
	 * @param _language     language code
	 * @param _installerSrc the source / source name of the chayns installation
	 */
	public ChaynsAPIClient(final Context _context, final boolean _useTestAPI, final boolean _logging, final String _tobitToken, final String _language, final String _installerSrc)
	{
		super(_context, _useTestAPI, _logging, _tobitToken, _language, _installerSrc);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<ChaynsService> getServiceClass()
	{
		return ChaynsService.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getAppName()
	{
		return APP_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getServerURL(final Context context, final String apiVersion, final int locationID, final boolean useTestAPI)
	{
		// The address depends on the api version, the location and whether the test server is
		// used.
		return ServerURL.getAPIURL(context, apiVersion, locationID, useTestAPI);
	}

	/**
	 * Exceptions from the call are not rethrown; each is printed and passed to checkError, whose
	 * result is returned instead.
	 */
	public SettingsResponse getSettings(final int _timeStamp, final String _deviceName, final String _deviceToken)
	{
		SettingsResponse response = null;

		try
		{
			response = getService().getSettings(_timeStamp, _deviceName, _deviceToken);
		}
		catch(final Exception _ex)
		{
			_ex.printStackTrace();
			response = checkError(SettingsResponse.class, _ex);
		}

		return response;
	}

	public PushSettingsResponse savePushSettings(final PushSettings _pushSettings, final String _deviceName, final String _deviceToken)
	{
		PushSettingsResponse response = null;

		try
		{
			// Device name, token and push flags travel together in one request body.
			response = getService().savePushSettings(new PushSettingsRequest(_deviceName, _deviceToken, _pushSettings));
		}
		catch(final Exception _ex)
		{
			_ex.printStackTrace();
			response = checkError(PushSettingsResponse.class, _ex);
		}

		return response;
	}

	/**
	 * get all tapps available at location
	 *
	 * @param _timeStamp is used to check if cached tapps can be used, please cache your tapps
	 *
	 * @return {@link TappsResponse} response
	 */
	public TappsResponse getTapps(final int _timeStamp)
	{
		TappsResponse response;
		try
		{
			response = getService().getTapps(_timeStamp);
		}
		catch(final Exception _ex)
		{
			_ex.printStackTrace();
			response = checkError(TappsResponse.class, _ex);
		}

		return response;
	}

	/**
	 * get user data: uac groups and profile picture
	 *
	 * @return {@link UserResponse} response, null without token
	 */
	public UserResponse getUser()
	{
		// Stays null when there is no token, so no request is made and callers must check for
		// null.
		UserResponse response = null;

		if(hasToken())
		{
			try
			{
				response = getService().getUser();
			}
			catch(final Exception _ex)
			{
				_ex.printStackTrace();
				response = checkError(UserResponse.class, _ex);
			}
		}

		return response;
	}

	/**
	 * get all resources available at the location
	 *
	 * @param _timeStamp is used to check if cached resources can be used, please cache your resources
	 *
	 * @return {@link ResourcesResponse} response
	 */
	public ResourcesResponse getResources(final int _timeStamp)
	{
		ResourcesResponse response;
		try
		{
			response = getService().getResources(_timeStamp);
		}
		catch(final Exception _ex)
		{
			_ex.printStackTrace();
			response = checkError(ResourcesResponse.class, _ex);
		}

		return response;
	}

	/**
	 * get the chayns ID area
	 *
	 * @param _timeStamp timestamp sent with the request
	 *
	 * @return {@link ChaynsIDResponse} response
	 */
	public ChaynsIDResponse getChaynsIDArea(final int _timeStamp)
	{
		ChaynsIDResponse response;
		try
		{
			response = getService().getChaynsIDArea(_timeStamp);
		}
		catch(final Exception _ex)
		{
			_ex.printStackTrace();
			response = checkError(ChaynsIDResponse.class, _ex);
		}

		return response;
	}

	public ChaynsIDContentByIDResponse getChaynsIDContentByID(final int _contentID)
	{
		ChaynsIDContentByIDResponse response;
		try
		{
			// The content id goes into the URL path; unlike the other lookups, no timestamp is
			// sent.
			response = getService().getChaynsIDContentId(_contentID);
		}
		catch(final Exception _ex)
		{
			_ex.printStackTrace();
			response = checkError(ChaynsIDContentByIDResponse.class, _ex);
		}

		return response;
	}

	/**
	 * get the chayns ID content
	 *
	 * @param _timeStamp timestamp sent with the request
	 *
	 * @return {@link ChaynsIDContentResponse} response
	 */
	public ChaynsIDContentResponse getChaynsIDContent(final int _timeStamp)
	{
		ChaynsIDContentResponse response;
		try
		{
			response = getService().getChaynsIDContent(_timeStamp);
		}
		catch(final Exception _ex)
		{
			_ex.printStackTrace();
			response = checkError(ChaynsIDContentResponse.class, _ex);
		}

		return response;
	}
}
