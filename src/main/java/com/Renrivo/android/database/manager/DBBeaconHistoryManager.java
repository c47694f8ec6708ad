package com.Renrivo.android.database.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.BeaconModel;

import java.util.ArrayList;

/**
 * When the site's beacons were seen last
 */
public class DBBeaconHistoryManager
{
	private static final String TABLE = "BeaconHistory";
	private static DBBeaconHistoryManager INSTANCE;

	public static synchronized DBBeaconHistoryManager getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new DBBeaconHistoryManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase _db)
	{
		Logger.enter();
		_db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + DBBeaconManager.COLUMNS + ", PRIMARY KEY(id))");
	}

	/**
	 * records that the beacon is seen now
	 *
	 * @return the record as it was before, null if the beacon was not seen before
	 */
	public synchronized BeaconModel addBeacon(BeaconModel _beacon)
	{
		Logger.enter();
		ArrayList<BeaconModel> before = DBBeaconManager.query(TABLE, "id=?", new String[] {String.valueOf(_beacon.getID())}, null);
		ContentValues values = DBBeaconManager.toValues(_beacon);
		values.put("lastFound", System.currentTimeMillis() / 1000);
		SQLDatabaseNew.getInstance().getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return before.isEmpty() ? null : before.get(0);
	}

	/**
	 * @param _subNumber sub number of the beacons, -1 for all
	 * @return the beacons seen, last seen first
	 */
	public ArrayList<BeaconModel> getBeacons(int _subNumber)
	{
		return _subNumber == -1 ? DBBeaconManager.query(TABLE, null, null, "lastFound DESC")
				: DBBeaconManager.query(TABLE, "subNumber=?", new String[] {String.valueOf(_subNumber)}, "lastFound DESC");
	}
}
