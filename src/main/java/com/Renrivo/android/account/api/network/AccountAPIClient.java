package com.Renrivo.android.account.api.network;

import android.content.Context;

import com.Renrivo.android.account.api.models.response.AccountResponse;
import com.Renrivo.android.api.base.BaseAPIClient;
import com.Renrivo.android.chayns.api.network.ServerURL;

/**
 * Account API client: the account of a person or of an RFID card
 */
public class AccountAPIClient extends BaseAPIClient<AccountService>
{
	/**
	 * application name for the api
	 */
	private final static String APP_NAME = "chayns";

	/**
	 * @param _context     context
	 * @param _useTestAPI  true = use debug server, false = use live server
	 * @param _logging     logging enabled
	 * @param _tobitToken  login token
	 * @param _language    language code
	 */
	public AccountAPIClient(final Context _context, final boolean _useTestAPI, final boolean _logging, final String _tobitToken, final String _language)
	{
		super(_context, _useTestAPI, _logging, _tobitToken, _language);
	}

	@Override
	protected Class<AccountService> getServiceClass()
	{
		return AccountService.class;
	}

	@Override
	protected String getAppName()
	{
		return APP_NAME;
	}

	@Override
	protected String getServerURL(final Context _context, final String _apiVersion, final int _locationID, final boolean _useTestAPI)
	{
		return ServerURL.getAPIURL(_context, _apiVersion, _locationID, _useTestAPI);
	}

	/**
	 * @param _rfid     RFID of a card, or null
	 * @param _personId person, or null
	 * @return {@link AccountResponse} response
	 */
	public AccountResponse get(final String _rfid, final String _personId)
	{
		AccountResponse response;
		try
		{
			response = getService().get(_rfid, _personId);
		}
		catch(final Exception _ex)
		{
			_ex.printStackTrace();
			response = checkError(AccountResponse.class, _ex);
		}
		return response;
	}
}
