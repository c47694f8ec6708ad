/*
 * Stores the site's beacons in an SQLite table and maps rows to BeaconModel and back. toValues,
 * query and COLUMNS are package-private, so DBBeaconHistoryManager reuses them with its own table.
 * setBeacons replaces the whole set, while getBeacons and hasBeacons read it through the shared
 * database instance.
 */
package com.Renrivo.android.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.BeaconModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of the site's beacons
 */
public class DBBeaconManager
{
	/**
	 * Shared column list; the tobit values default to -1 when a row omits them, and each CREATE
	 * statement adds the primary key itself.
	 */
	static final String COLUMNS = "id INTEGER, uuid TEXT, major INTEGER, minor INTEGER, tobitMajor INTEGER DEFAULT -1, tobitMinor INTEGER DEFAULT -1, showName TEXT, subNumber INTEGER, "
			+ "action INTEGER, actionParameter TEXT, pushMessage TEXT, latitude REAL, longitude REAL, lastFound INTEGER";
	private static final String TABLE = "Beacons";
	private static DBBeaconManager INSTANCE;

	public static synchronized DBBeaconManager getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new DBBeaconManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase _db)
	{
		Logger.enter();
		// IF NOT EXISTS makes repeated calls harmless on an existing table.
		_db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMNS + ", PRIMARY KEY(id))");
	}

	/**
	 * replaces the site's beacons
	 */
	public void setBeacons(List<BeaconModel> _beacons)
	{
		Logger.enter();
		SQLiteDatabase db = SQLDatabaseNew.getInstance().getWritableDatabase();
		db.beginTransaction();
		try
		{
			// The delete and the inserts form one transaction, so an exception during the loop
			// rolls back to the previous beacons.
			db.delete(TABLE, null, null);
			for(BeaconModel beacon : _beacons)
			{
				// Because of REPLACE, an id that appears twice in the list keeps its last entry.
				db.insertWithOnConflict(TABLE, null, toValues(beacon), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	public ArrayList<BeaconModel> getBeacons()
	{
		return query(TABLE, null, null, null);
	}

	public boolean hasBeacons()
	{
		// Counts the rows; true as soon as one beacon is stored.
		return DatabaseUtils.queryNumEntries(SQLDatabaseNew.getInstance().getReadableDatabase(), TABLE) > 0;
	}

	static ContentValues toValues(BeaconModel _beacon)
	{
		ContentValues values = new ContentValues();
		values.put("id", _beacon.getID());
		values.put("uuid", _beacon.getUUID());
		values.put("major", _beacon.getMajor());
		values.put("minor", _beacon.getMinor());
		values.put("tobitMajor", _beacon.getTobitMajor());
		values.put("tobitMinor", _beacon.getTobitMinor());
		values.put("showName", _beacon.getShowName());
		values.put("subNumber", _beacon.getSubNumber());
		values.put("action", _beacon.getAction());
		values.put("actionParameter", _beacon.getActionParameter());
		values.put("pushMessage", _beacon.getPushMessage());
		values.put("latitude", _beacon.getLatitude());
		values.put("longitude", _beacon.getLongitude());
		values.put("lastFound", _beacon.getLastFound());
		return values;
	}

	/**
	 * A null selection, null arguments and a null order read every row in table order; the history
	 * manager passes "lastFound DESC" to get the latest first.
	 */
	static ArrayList<BeaconModel> query(String _table, String _selection, String[] _args, String _orderBy)
	{
		ArrayList<BeaconModel> beacons = new ArrayList<>();
		Cursor c = SQLDatabaseNew.getInstance().getReadableDatabase().query(_table, null, _selection, _args, null, null, _orderBy);
		try
		{
			while(c.moveToNext())
			{
				// Columns are looked up by name, so the mapping does not depend on column order; a
				// table lacking one of them throws IllegalArgumentException.
				beacons.add(new BeaconModel(c.getInt(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("uuid")), c.getInt(c.getColumnIndexOrThrow("major")),
						c.getInt(c.getColumnIndexOrThrow("minor")), c.getInt(c.getColumnIndexOrThrow("tobitMajor")), c.getInt(c.getColumnIndexOrThrow("tobitMinor")),
						c.getString(c.getColumnIndexOrThrow("showName")), c.getInt(c.getColumnIndexOrThrow("subNumber")), c.getInt(c.getColumnIndexOrThrow("action")),
						c.getString(c.getColumnIndexOrThrow("actionParameter")), c.getString(c.getColumnIndexOrThrow("pushMessage")), c.getDouble(c.getColumnIndexOrThrow("latitude")),
						c.getDouble(c.getColumnIndexOrThrow("longitude")), c.getLong(c.getColumnIndexOrThrow("lastFound"))));
			}
		}
		finally
		{
			// Closed in finally so that a failed mapping does not leak the cursor.
			c.close();
		}
		return beacons;
	}
}
