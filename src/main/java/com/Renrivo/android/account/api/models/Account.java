package com.Renrivo.android.account.api.models;

/**
 * Account of a person, as the account API sends it
 */
public class Account
{
	private String personId;

	public String getPersonId()
	{
		return personId;
	}
}
