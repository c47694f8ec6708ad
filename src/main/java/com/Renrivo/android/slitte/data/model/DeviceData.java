/*
 * Collects this device's identity and platform details once, at construction, and turns them into
 * a flat JSON object on request. The constructor reads the device identifier, the stored push
 * registration id, the OS release and the configured device name. toJSON only copies those
 * snapshot values under fixed keys, so a change made after construction needs a new instance.
 */
package com.Renrivo.android.slitte.data.model;

import android.content.Context;
import android.os.Build;

import com.Renrivo.android.DeviceIdentifierLibrary.DeviceIdentifier;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.SlitteApp;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceData
{
    private String m_strDeviceId = null;
    private String m_strDeviceToken = null;
    private String m_strSysName = null;
    private String m_strSysVersion = null;
    private String m_strDeviceName = null;

    /**
     * Constructor
     *
     * @param _context App context
     */
    public DeviceData(Context _context)
    {
        m_strDeviceId = DeviceIdentifier.getDeviceIdentifier(_context);
        // Whatever the preferences helper returns is kept as is, so a missing registration leaves
        // the token null.
        m_strDeviceToken = StaticMethods.getC2DMRegistrationIDFromPrefs(_context);
        m_strSysName = "Android";
        m_strSysVersion = Build.VERSION.RELEASE;
        m_strDeviceName = SlitteApp.getSettings().getDeviceName();
    }

    /**
     * Creates an JSONObject from this device data object
     *
     * @return JSONObject containing the device data, or null on error
     */
    public JSONObject toJSON()
    {
        Logger.enter();

        JSONObject retval;

        try
        {
            // Under org.json, putting a null value removes the key, so a null field is left out of
            // the object rather than written as null.
            retval = new JSONObject();
            retval.put("UDID", m_strDeviceId);
            retval.put("DeviceToken", m_strDeviceToken);
            retval.put("SysName", m_strSysName);
            retval.put("SysVersion", m_strSysVersion);
            retval.put("DeviceName", m_strDeviceName);
        } catch (JSONException e)
        {
            e.printStackTrace();
            retval = null;
        }
        return retval;
    }
}
