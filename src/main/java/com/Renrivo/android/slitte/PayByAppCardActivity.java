/*
 * Fills the inherited QR code screen with the pay-by-app value of the user's private account. It
 * collects the location id from resources, the account's person id and the current UTC time, and
 * QRCodeValueGenerator encodes them into the text.
 */
package com.Renrivo.android.slitte;

import com.Renrivo.android.account.api.models.Account;
import com.Renrivo.android.helpers.QRCodeValueGenerator;
import com.Renrivo.android.slitte.manager.AccountManager;
import com.Renrivo.android.slitte.manager.TimeManager;

/**
 * The user's pay-by-app card: the QR code of the private account at this location
 */
public class PayByAppCardActivity extends BarcodeActivity
{
	@Override
	protected String getQRCodeData()
	{
		Account account = AccountManager.getInstance().getAccount(AccountManager.ACCOUNT_TYPE.PRIVATE);
		if(account == null)
		{
			// Null makes BarcodeActivity close the screen, so users without a private account see
			// no card.
			return null;
		}
		QRCodeValueGenerator value = new QRCodeValueGenerator();
		value.LocationID = getResources().getInteger(R.integer.locationid);
		value.PersonID = account.getPersonId();
		// The time is taken when the screen opens, so each opening gives a different code.
		value.Timestamp = TimeManager.getInstance().getUTCTime();
		return value.encodeForAccount();
	}
}
