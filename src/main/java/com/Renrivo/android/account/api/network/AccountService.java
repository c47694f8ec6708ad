/*
 * Retrofit endpoint behind AccountAPIClient for looking up one account.
 */
package com.Renrivo.android.account.api.network;

import com.Renrivo.android.account.api.models.response.AccountResponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Endpoints of the account API
 */
public interface AccountService
{
	/**
	 * Retrofit leaves a null filter out of the query string.
	 */
	@GET("/Account/")
	AccountResponse get(@Query("rfid") String _rfid, @Query("personId") String _personId);
}
