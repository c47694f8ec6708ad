/*
 * Single shared SQLiteOpenHelper for the app database. getInstance lazily builds it from the
 * application context, onCreate passes the new database to each table manager in turn, and
 * onUpgrade runs version-gated steps and then clears a stored preference.
 */
package com.Renrivo.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Renrivo.android.database.manager.DBAlbumsManager;
import com.Renrivo.android.database.manager.DBBeaconHistoryManager;
import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.database.manager.DBNewsManager;
import com.Renrivo.android.database.manager.DBTapp2UacGroupsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;

public class SQLDatabaseNew extends SQLiteOpenHelper
{
	public static final String	DATABASE_NAME	= "Slitte.db";
	public static final int		DATABASE_VERSION = 50;
	
	private static SQLDatabaseNew INSTANCE = null;
	
	private SQLDatabaseNew(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public synchronized static SQLDatabaseNew getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new SQLDatabaseNew(SlitteApp.getAppContext());
		}
		return INSTANCE;
	}
	
	/**
	 * Only nulls the static reference. The next getInstance call builds a fresh helper, while a
	 * caller still holding the old reference keeps that object.
	 */
	public synchronized void clearInstance()
	{
		INSTANCE = null;
	}
	
	// SQLiteOpenHelper
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		Logger.enter();
		DBAlbumsManager.getInstance().onCreateTable(database);
		DBNewsManager.getInstance().onCreateTable(database);
		DBBeaconHistoryManager.getInstance().onCreateTable(database);
		DBBeaconManager.getInstance().onCreateTable(database);
		DBTapp2UacGroupsManager.getInstance().onCreateTable(database);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		Logger.enter();
		// The checks are independent, not else-if. Upgrading from version 40 runs both the groups
		// upgrade and the beacon table creation, from 41 only the groups step runs, and from 42 or
		// later neither does. The saved tapps preference is cleared on every upgrade either way.
		if(oldVersion < 42)
		{
			DBTapp2UacGroupsManager.getInstance().onUpgrade(database, oldVersion);
		}
		if(oldVersion < 41)
		{
			DBBeaconHistoryManager.getInstance().onCreateTable(database);
			DBBeaconManager.getInstance().onCreateTable(database);
		}
		
		//clear saved tapps
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SAVED_TAPPS", null);
		
	}
}
