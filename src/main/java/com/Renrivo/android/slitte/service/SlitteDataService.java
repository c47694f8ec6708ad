/*
 * Handles data requests on the IntentService worker thread. Callers build intents with
 * DataIntentFactory, which stores a data type ordinal and optionally an area id. onHandleIntent
 * refreshes the access token, then dispatches on the type: most types are handed to TaskExecutor,
 * the rest are fetched inline. Each result is announced as an OnUpdateCompleteEvent on the
 * EventBus. The service stays registered on the bus from onCreate to onDestroy, so an
 * OnStopDataTransferEvent can halt the shared connector. Intents without a data type but with a
 * setting or device-name extra save the push settings instead.
 */
package com.Renrivo.android.slitte.service;

import android.app.IntentService;
import android.content.Intent;

import com.Renrivo.android.C2DMLibrary.C2DMBaseReceiver;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnStopDataTransferEvent;
import com.Renrivo.android.slitte.events.OnUpdateCompleteEvent;
import com.Renrivo.android.slitte.network.SlitteDataConnector;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.utils.thread.TaskExecutor;
import com.squareup.otto.Subscribe;

public class SlitteDataService extends IntentService {

	public final static String SLITTE_DATA_TYPE = "SLITTE_DATA_TYPE";
	public final static String SLITTE_SETTING = "SLITTE_SETTING";
	public final static String SLITTE_SAVE_DEVICE_NAME = "SLITTE_SAVE_DEVICE_NAME";
	public static final String EXTRA_CHAYNS_AREA_ID = "EXTRA_CHAYNS_AREA_ID";
	public static final String CHAYNS_SAVE_LOCAL_TAPPS = "CHAYNS_SAVE_LOCAL_TAPPS";

	/**
	 * One connector per service instance, created in the constructor and shared by the worker
	 * thread and every queued task.
	 */
	private SlitteDataConnector m_sdcDataService;

	public SlitteDataService() {
		super("SlitteDataService");
		Logger.enter();
		m_sdcDataService = new SlitteDataConnector();
	}

	@Override
	public void onCreate() {
		Logger.enter();
		super.onCreate();
		// Registration pairs with the unregister in onDestroy, so the bus drops this subscriber
		// when the service ends.
		EventBus.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		Logger.enter();
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	/**
	 * Funktion die zum Updaten gerufen wird
	 */
	@Override
	protected void onHandleIntent(Intent _intent) {
		Logger.enter();
		if (_intent != null) {
			// The token is refreshed for every non-null intent, including the save-settings path,
			// before any request is made.
			m_sdcDataService.updateAccessToken();

			if (_intent.hasExtra(SLITTE_DATA_TYPE)) {
				// The extra must be an ordinal written by DataIntentFactory; reading it back
				// through values() maps it to the same constant.
				Globals.eDataTypes eType = Globals.eDataTypes.values()[_intent.getIntExtra(SLITTE_DATA_TYPE, 0)];
				boolean bSuccess = true;
				try {
					switch (eType) {
					case Settings:
						// For the queued cases, onHandleIntent returns as soon as the runnable is
						// handed off, and the catch below does not see exceptions thrown inside
						// the runnable.
						TaskExecutor.executeAsynchronous(new Runnable() {

							@Override
							public void run() {
								EventBus.getInstance().post(new OnUpdateCompleteEvent(eType, m_sdcDataService.getSettings()));
							}
						});
						break;
					case User:

						TaskExecutor.executeAsynchronous(new Runnable() {

							@Override
							public void run() {
								// For User, the area list and the content of the null area are
								// loaded first, in the same task, before the user is fetched and
								// posted.
								m_sdcDataService.getChaynsIDArea();
								m_sdcDataService.getChaynsIDAreaContent(null);
								EventBus.getInstance().post(new OnUpdateCompleteEvent(eType, m_sdcDataService.getUser()));
							}
						});

						break;
					case ChaynsId:
						// A missing area extra leaves 0. In the task, only a positive id is passed
						// on: 5 stays 5, while 0 or -3 becomes null.
						int chaynsID = 0;
						if (_intent.hasExtra(EXTRA_CHAYNS_AREA_ID)) {
							chaynsID = _intent.getIntExtra(EXTRA_CHAYNS_AREA_ID, 0);
						}
						final int i = chaynsID;
						TaskExecutor.executeAsynchronous(new Runnable() {

							@Override
							public void run() {

								EventBus.getInstance().post(new OnUpdateCompleteEvent(eType, m_sdcDataService.getChaynsIDAreaContent(i > 0 ? i : null)));

							}
						});
						break;
					case Tabs:
						TaskExecutor.executeAsynchronous(new Runnable() {

							@Override
							public void run() {
								EventBus.getInstance().post(new OnUpdateCompleteEvent(eType, m_sdcDataService.getTapps()));
							}
						});
						// The preference defaults to true when unset. The ticker then loads inline
						// on the service thread while the tapps task may run at the same time.
						boolean firstStart = Preferences.getPreference(SlitteApp.getAppContext(), "first_start", true);
						if (firstStart) {
							m_sdcDataService.getLocationTicker();
						}
						break;
					case PushRegistration:
						TaskExecutor.executeAsynchronous(new Runnable() {

							@Override
							public void run() {
								boolean bPushSettings = m_sdcDataService.getSettings();

								// A true settings result marks the C2DM registration as DONE;
								// false marks it to be tried again. The event carries that same
								// boolean.
								if (bPushSettings) {
									StaticMethods.setC2DMStatusInPrefs(SlitteApp.getAppContext(), C2DMBaseReceiver.eC2DMRegStati.DONE);
								} else {
									StaticMethods.setC2DMStatusInPrefs(SlitteApp.getAppContext(),
											C2DMBaseReceiver.eC2DMRegStati.C2DM_REG_TRY_AGAIN);
								}
								EventBus.getInstance().post(new OnUpdateCompleteEvent(eType, bPushSettings));
							}
						});
						break;
					default:
						// Types without their own case are fetched synchronously on the worker
						// thread; this is the only place bSuccess changes.
						bSuccess = m_sdcDataService.getSlitteData(eType);
						EventBus.getInstance().post(new OnUpdateCompleteEvent(eType, bSuccess));
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(e.getMessage());
					// A failure that reaches here is reported as a false result for the same type,
					// so listeners still get one completion event.
					EventBus.getInstance().post(new OnUpdateCompleteEvent(eType, false));
				}
			} else if (_intent.hasExtra(SLITTE_SETTING) || _intent.hasExtra(SLITTE_SAVE_DEVICE_NAME)) {
				// With both extras present, the settings are still saved only once.
				m_sdcDataService.savePushSettings();
			}
		}
	}

	@Subscribe
	public void onStopTransfer(OnStopDataTransferEvent _event) {
		Logger.enter();
		// Delegates to the shared connector, so it affects whichever request that connector is
		// running.
		m_sdcDataService.stopDataTransfer();
	}

	public static class DataIntentFactory {
		/**
		 * Creates a Intent for an DataRequest
		 *
		 * @param _eDataType
		 *            the Datatype
		 * @return a prepared Intent that will start the SlitteDataService to get the selected DataType
		 */
		public static Intent createDataRequestIntent(Globals.eDataTypes _eDataType) {
			Logger.enter();
			Intent intent = new Intent(SlitteApp.getAppContext(), SlitteDataService.class);
			// The ordinal is stored as an int and decoded again in onHandleIntent.
			intent.putExtra(SlitteDataService.SLITTE_DATA_TYPE, _eDataType.ordinal());
			return intent;
		}

		/**
		 * Creates a Intent for an DataRequest
		 *
		 * @param _eDataType
		 *            the Datatype
		 * @param chaynsAreaID
		 *            the chayns area ID
		 * @return a prepared Intent that will start the SlitteDataService to get the selected DataType
		 */
		public static Intent createDataRequestIntent(Globals.eDataTypes _eDataType, int chaynsAreaID) {
			Intent intent = new Intent(SlitteApp.getAppContext(), SlitteDataService.class);
			intent.putExtra(SlitteDataService.SLITTE_DATA_TYPE, _eDataType.ordinal());
			// Zero or a negative id makes the service request content for a null area.
			intent.putExtra(SlitteDataService.EXTRA_CHAYNS_AREA_ID, chaynsAreaID);
			return intent;
		}
	}
}
