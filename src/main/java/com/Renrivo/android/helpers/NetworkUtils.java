/*
 * Reads the active network and maps Android's connection type and mobile subtype onto
 * NETWORK_TYPE. SlitteApp's connectivity receiver calls getNetworkInfo, then getType, and sends
 * NO_NETWORK itself when there is no active network, because getType never returns it.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * State and kind of the network connection
 */
public final class NetworkUtils
{
	/**
	 * kind of connection, as the pages get it
	 */
	public enum NETWORK_TYPE
	{
		NO_NETWORK(0),
		NETWORK_TYPE_UNKNOWN(1),
		WIFI(2),
		ETHERNET(3),
		MOBILE_2G(4),
		MOBILE_3G(5),
		MOBILE_4G(6);

		/**
		 * Fixed number reported by getValue, independent of the declaration order.
		 */
		private final int m_value;

		NETWORK_TYPE(int _value)
		{
			m_value = _value;
		}

		public int getValue()
		{
			return m_value;
		}
	}

	private NetworkUtils()
	{
	}

	/**
	 * @return the active network, null if there is none
	 */
	public static NetworkInfo getNetworkInfo(Context _context)
	{
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}

	/**
	 * Example: TYPE_MOBILE with NETWORK_TYPE_LTE gives MOBILE_4G, and TYPE_MOBILE with
	 * NETWORK_TYPE_UMTS falls to the default and gives MOBILE_3G.
	 */
	public static NETWORK_TYPE getType(int _type, int _subType)
	{
		switch(_type)
		{
			case ConnectivityManager.TYPE_WIFI:
				return NETWORK_TYPE.WIFI;
			case ConnectivityManager.TYPE_ETHERNET:
				return NETWORK_TYPE.ETHERNET;
			case ConnectivityManager.TYPE_MOBILE:
				switch(_subType)
				{
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						return NETWORK_TYPE.MOBILE_2G;
					case TelephonyManager.NETWORK_TYPE_LTE:
						return NETWORK_TYPE.MOBILE_4G;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						return NETWORK_TYPE.NETWORK_TYPE_UNKNOWN;
					// Any mobile subtype not listed above, including newer ones, counts as 3G.
					default:
						return NETWORK_TYPE.MOBILE_3G;
				}
			// Any other connection type, such as Bluetooth or VPN, is reported as unknown.
			default:
				return NETWORK_TYPE.NETWORK_TYPE_UNKNOWN;
		}
	}
}
