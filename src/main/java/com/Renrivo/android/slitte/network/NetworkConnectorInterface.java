/*
 * Provides the shared HTTP layer that network classes build on: it posts JSON to a web service
 * chosen by an enum, builds the standard request payload, and downloads bitmaps. sendRequest and
 * stopDataTransfer cooperate through two volatile flags. A stop request, arriving directly or as
 * an OnStopDataTransferEvent from the event bus, makes any running request abandon its response,
 * and makes new requests fail at once for five seconds. The downloading flag is only changed
 * through setIsDownloading, and stopDataTransfer waits on it until it is cleared.
 */
package com.Renrivo.android.slitte.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.DeviceData;
import com.Renrivo.android.slitte.events.OnStopDataTransferEvent;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.network.data.RequestData;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.analytics.AnalyticsHelper;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONObject;

public class NetworkConnectorInterface {

    protected static final String BARFORCE_WEB_SERVICE_SSL         = "https://orders.example/BarForceWCF/BarForceService.svc/";
    protected static final String BARFORCE_TEST_WEB_SERVICE        = "https://orders.example/BarForceWCFtest/BarForceService.svc/";
    protected static final String BARFORCE_WEB_SERVICE             = "https://secure-orders.example/BarForceWCF/BarForceService.svc/";
    protected static final String BARFORCE_WEB_SERVICE_ORDER       = "https://orders.example/BarForceWCF/BarForceService.svc/";
    protected static final String CHAYNS_WEB_SERVICE               = "https://web-shadow.example/webshadow/Misc/";
    @SuppressWarnings("unused")
    protected static final String CHAYNS_TEST_WEB_SERVICE          = "http://web-shadow.example/qa/webshadow/Misc/";
    protected static final String ACCOUNT_WEB_SERVICE              = "https://accounts.example/";
    /**
     * Set by stopDataTransfer and cleared by a timer thread, while sendRequest reads it from its
     * own thread; volatile makes each write visible to the other threads.
     */
    private volatile boolean m_bStopDataTransfer = false;
    /**
     * Must be reset to false by whoever sets it to true, because stopDataTransfer polls it and
     * otherwise never returns.
     */
    private volatile boolean m_bIsDownloading    = false;


    public NetworkConnectorInterface() {
        Logger.enter();
        // Registration lets the bus deliver OnStopDataTransferEvent to onStopTransfer for every
        // instance created.
        EventBus.getInstance()
                .register(this);
    }

    /**
     * Handles incoming OnStopDataTransferEvents.
     * If a OnStopDataTransferEvent occurred and a download-process is running, this process will be stopped.
     *
     * @param _event The OnStopDataTransferEvent.
     */
    @Subscribe
    public void onStopTransfer(OnStopDataTransferEvent _event) {
        Logger.enter();
        stopDataTransfer();
    }

    /**
     * Signals the current download process to stop, waits until it has finished
     * and resets the stop flag after five seconds.
     */
    public void stopDataTransfer() {
        Logger.enter();
        // Raising the flag first makes a running sendRequest loop stop appending lines at its next
        // check.
        m_bStopDataTransfer = true;
        // Blocks the calling thread in 100 ms steps until the downloading flag is cleared, so the
        // method returns only after the current download has ended.
        while (m_bIsDownloading) {
            try {
                Thread.sleep(100);
            } catch (Throwable e) {
                Logger.e(ExceptionUtils.getStackTrace(e));
                AnalyticsHelper.getTracker(SlitteApp.getAppContext())
                               .sendException(ExceptionUtils.getStackTrace(e), false);
            }
        }
        // The flag stays raised for 5 * 1000 = 5000 ms after the download ends, so any sendRequest
        // started in that window returns null without connecting.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.enter();
                m_bStopDataTransfer = false;
                // Cancelling inside the task ends the timer's background thread once the single
                // reset has run.
                timer.cancel();
            }
        }, 5 * 1000);
    }

    /**
     * Returns whether the data transfer has been requested to stop.
     *
     * @return True if the data transfer is stopped, false if not.
     */
    protected boolean isDataTransferStopped() {
        Logger.enter();
        return m_bStopDataTransfer;
    }

    protected void setIsDownloading(boolean _bIsDownloading) {
        m_bIsDownloading = _bIsDownloading;
    }

    protected boolean isDownloading() {
        Logger.enter();
        return m_bIsDownloading;
    }


    /**
     * Selects the base URL in sendRequest; the chosen base is joined directly to the function name
     * to form the request URL.
     */
    protected enum eWebServiceType {
        BARFORCE, BARFORCE_ORDER, TKWY, BARFORCE_SSL, ACCOUNT_SSL;
    }

    protected JSONObject sendRequest(eWebServiceType _eServiceType, String _strFunction, JSONObject _jsonObject, boolean _bHandleRespone) {
        Logger.enter();

        long lStartTime = System.nanoTime();
        HttpURLConnection urlConnection = null;
        BufferedWriter writer = null;
        OutputStream os = null;
        BufferedReader reader = null;
        InputStream inputStream = null;
        JSONObject jsonObj = null;
        String strUrl = null;

        // When the debug test-service preference is true, the first three cases use the test base
        // URL instead of their own.
        switch (_eServiceType) {
            case BARFORCE:
                if(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_DEBUG_TEST_SERVICE", false))
                {
                    strUrl = BARFORCE_TEST_WEB_SERVICE;
                }else{
                    strUrl = BARFORCE_WEB_SERVICE;
                }
                break;

            case BARFORCE_ORDER:
                if(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_DEBUG_TEST_SERVICE", false))
                {
                    strUrl = BARFORCE_TEST_WEB_SERVICE;
                }else{
                    strUrl = BARFORCE_WEB_SERVICE_ORDER;
                }
                break;


            case BARFORCE_SSL:
                if(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_DEBUG_TEST_SERVICE", false))
                {
                    strUrl = BARFORCE_TEST_WEB_SERVICE;
                }else{
                    strUrl = BARFORCE_WEB_SERVICE_SSL;
                }
                break;
            case ACCOUNT_SSL:
                if(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_DEBUG_TEST_SERVICE", false))
                {
                    strUrl = ACCOUNT_WEB_SERVICE;
                }else{
                    strUrl = ACCOUNT_WEB_SERVICE;
                }
                break;
            default:
                break;
        }


        StringBuilder response = null;
        String strLine = null;

        // Checked before any connection is opened, so both the offline case and the five-second
        // stop window return null after logging the elapsed time.
        if (!StaticMethods.hasNetworkConnection(SlitteApp.getAppContext()) || m_bStopDataTransfer) {
            Logger.e("Fehler beim Empfangen des JSON-Response!");
            AnalyticsHelper.getTracker(SlitteApp.getAppContext())
                           .logTime("CAT_NETWORK", System.nanoTime() - lStartTime, "sendRequest", _strFunction);
            return null;
        }

        try {
            Logger.i("-----> REQUEST " + _strFunction);

            // The function name is appended without a separator, so each base URL ends with a
            // slash.
            URL url = new URL(strUrl + _strFunction);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip,deflate");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            // Both the connect timeout and the read timeout are 120000 ms, that is two minutes
            // each.
            urlConnection.setConnectTimeout(120000);
            urlConnection.setReadTimeout(120000);

            // Getting the output stream already opens the connection, so the later connect() call
            // has no further effect.
            os = urlConnection.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            // The JSON body is written as UTF-8 and both streams are closed before any response is
            // read.
            writer.write(_jsonObject.toString());
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();

            // A caller that does not need the result still triggers getResponseCode, because
            // HttpURLConnection sends a buffered request body only when the response is asked for;
            // without it the POST might never complete.
            if (!_bHandleRespone) {
                urlConnection.getResponseCode();
                urlConnection.disconnect();
                AnalyticsHelper.getTracker(SlitteApp.getAppContext())
                               .logTime("CAT_NETWORK", System.nanoTime() - lStartTime, "sendRequest", _strFunction);
                return null;
            }

            inputStream = urlConnection.getInputStream();
            String strContentEncoding = urlConnection.getHeaderField("Content-Encoding");
            // The response is unzipped only when the server reports gzip; any other encoding, or
            // none, is read as plain text.
            if (strContentEncoding != null && strContentEncoding.equalsIgnoreCase("gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }

            // The reader is built without a charset, so it uses the platform default.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            response = new StringBuilder();

            // Lines are joined without their line breaks, which is harmless for JSON, and the stop
            // flag is checked before each line is appended.
            while ((strLine = reader.readLine()) != null) {
                if (m_bStopDataTransfer) {
                    break;
                }
                response.append(strLine);
            }

            // An empty body and a stopped transfer are both treated as failures, so a half-read
            // response is never parsed.
            if (response.length() > 0 && !m_bStopDataTransfer) {
                try {
                    AnalyticsHelper.getTracker(SlitteApp.getAppContext())
                                   .logTime("CAT_NETWORK", System.nanoTime() - lStartTime, "sendRequest", _strFunction);
                    // A body that is not a JSON object throws here and is caught just below, so
                    // the caller gets null.
                    jsonObj = new JSONObject(response.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.e("Fehler beim Empfangen des JSON-Response!");
                    AnalyticsHelper.getTracker(SlitteApp.getAppContext())
                                   .logTime("CAT_NETWORK", System.nanoTime() - lStartTime, "sendRequest", _strFunction);
                    return null;
                }
            } else {
                Logger.e("Fehler beim Empfangen des JSON-Response!");
                AnalyticsHelper.getTracker(SlitteApp.getAppContext())
                               .logTime("CAT_NETWORK", System.nanoTime() - lStartTime, "sendRequest", _strFunction);
                return null;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            try {
                AnalyticsHelper.getTracker(SlitteApp.getAppContext())
                               .sendException(ExceptionUtils.getStackTrace(e), false);
            } catch (Exception e1) {
            }
            Logger.e("Fehler beim Empfangen des JSON-Response!");
            AnalyticsHelper.getTracker(SlitteApp.getAppContext())
                           .logTime("CAT_NETWORK", System.nanoTime() - lStartTime, "sendRequest", _strFunction);
            return null;
        } finally {
            // Closing the input stream also covers the gzip wrapper; the reader is closed
            // afterwards for the case where it was created.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Non-null only when a non-empty body was read in full and parsed as a JSON object.
        return jsonObj;
    }

    /**
     * Creates the standard-request-data as JSON.
     *
     * @param _bSendFBData Whether or not the user-specific data should be included.
     * @return The created request data as JSONObject.
     */
    protected JSONObject getRequestData(boolean _bSendFBData, Globals.eDataTypes _eType) {
        Logger.enter();

        // Every field except the login data is filled on each call, so the payload always names
        // the app, location, version, device, language and site.
        Context context = SlitteApp.getAppContext();
        RequestData requestData = new RequestData();
        requestData.setAppName(SlitteApp.getAppName());
        requestData.setLocationID(SlitteApp.getAppContext()
                                           .getResources()
                                           .getInteger(R.integer.locationid));

        // Facebook ID, access token and web token from LoginManager are added only when asked for;
        // otherwise those fields stay unset in the JSON.
        if (_bSendFBData) {
            requestData.setFBUserId(LoginManager.getInstance()
                                                .getFBID());
            requestData.setFBAccessToken(LoginManager.getInstance()
                                                     .getFBAccessToken());
            requestData.setWebToken(LoginManager.getInstance()
                                                .getWebToken());
        }
        requestData.setAppVersion(String.valueOf(StaticMethods.getVersionCode(context)));
        requestData.setDeviceData(new DeviceData(context));

        // The language ID string resource must hold a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        requestData.setLanguageId(Integer.valueOf(context.getString(R.string.language_id)));
        // The two site ID resources are joined with a hyphen, e.g. "12" and "3" give "12-3".
        requestData.setSiteId(context.getString(R.string.site_id1) + "-" + context.getString(R.string.site_id2));

        return requestData.toJSON();

    }

    /**
     * Loads a picture specified as an URL ( placed on the server ).
     *
     * @param _strUrl The URL to the picture.
     * @return The bitmap-picture.
     */
    protected Bitmap loadImageFromServer(String _strUrl) {
        Logger.enter();

        Bitmap bitmap = null;
        InputStream stream = null;

        // don't try to load a picture from the EventImages-Folder
        if (TextUtils.isEmpty(_strUrl) || _strUrl.contains("EventImages")) {
            return bitmap;
        }
        
        try {
            // The URL is passed through StaticMethods.convertURL before it is opened, so the
            // string that is loaded may differ from the argument.
            URL url = new URL(StaticMethods.convertURL(_strUrl));
            
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            // Caching is turned off for this connection and as the default for later connections,
            // so every call fetches the image anew.
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);

            connection.connect();

            int responseCode = connection.getResponseCode();
            // Only a 200 response is decoded; any other status leaves the result null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                stream = connection.getInputStream();
                // BitmapFactory.decodeStream returns null when the data is not a decodable image,
                // so callers must handle null even after a successful response.
                bitmap = BitmapFactory.decodeStream(stream);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null covers every failure path: skipped URL, non-200 status, undecodable data, or a
        // caught exception.
        return bitmap;
    }
}
