/*
 * Holds the app mode options as plain fields with getters and setters that do no checks. The field
 * initializers are the defaults of a fresh object: disabled, tappId -1, a tap count of 5, and 0
 * seconds for both reload and auto-close.
 */
package com.Renrivo.android.slitte.data.model;

/**
 * Settings of the app mode (kiosk), kept as JSON in the preference PREF_SETTINGS_APP_MODE
 */
public class AppModeSettings
{
	private boolean enabled;
	/**
	 * -1 marks that no tapp is chosen.
	 */
	private int tappId = -1;
	private boolean forceRestartAfterLeaving;
	private int automaticReload;
	/**
	 * Null until set; there is no default password.
	 */
	private String password;
	/**
	 * Starts at 5; setTapCount accepts any value unchecked.
	 */
	private int tapCount = 5;
	private int automaticClose;
	private boolean deactivateLogin;
	private boolean deactivateLogout;
	private boolean nfcAlwaysEnabled;

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean _enabled)
	{
		enabled = _enabled;
	}

	public int getTappId()
	{
		return tappId;
	}

	public void setTappId(int _tappId)
	{
		tappId = _tappId;
	}

	public boolean isForceRestartAfterLeaving()
	{
		return forceRestartAfterLeaving;
	}

	public void setForceRestartAfterLeaving(boolean _forceRestartAfterLeaving)
	{
		forceRestartAfterLeaving = _forceRestartAfterLeaving;
	}

	/**
	 * @return seconds between reloads, 0 = none
	 */
	public int getAutomaticReload()
	{
		return automaticReload;
	}

	public void setAutomaticReload(int _automaticReload)
	{
		automaticReload = _automaticReload;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String _password)
	{
		password = _password;
	}

	public int getTapCount()
	{
		return tapCount;
	}

	public void setTapCount(int _tapCount)
	{
		tapCount = _tapCount;
	}

	/**
	 * @return seconds after which the exit dialog closes
	 */
	public int getAutomaticClose()
	{
		return automaticClose;
	}

	public void setAutomaticClose(int _automaticClose)
	{
		automaticClose = _automaticClose;
	}

	public boolean isDeactivateLogin()
	{
		return deactivateLogin;
	}

	public void setDeactivateLogin(boolean _deactivateLogin)
	{
		deactivateLogin = _deactivateLogin;
	}

	public boolean isDeactivateLogout()
	{
		return deactivateLogout;
	}

	public void setDeactivateLogout(boolean _deactivateLogout)
	{
		deactivateLogout = _deactivateLogout;
	}

	public boolean isNFCAlwaysEnabled()
	{
		return nfcAlwaysEnabled;
	}

	public void setNfcAlwaysEnabled(boolean _nfcAlwaysEnabled)
	{
		nfcAlwaysEnabled = _nfcAlwaysEnabled;
	}
}
