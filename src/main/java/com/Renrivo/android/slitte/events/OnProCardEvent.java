/*
 * Carries the RFID text read from an NFC card together with the account that goes with it, both
 * stored as given.
 */
package com.Renrivo.android.slitte.events;

import com.Renrivo.android.account.api.models.Account;

/**
 * Event: an NFC card was read
 */
public class OnProCardEvent
{
	private final String m_rfid;
	private final Account m_account;

	public OnProCardEvent(String _rfid, Account _account)
	{
		m_rfid = _rfid;
		m_account = _account;
	}

	public String getRFID()
	{
		return m_rfid;
	}

	public Account getAccount()
	{
		return m_account;
	}
}
