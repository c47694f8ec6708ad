/*
 * Keeps the site's albums in one SQLite table. onCreateTable creates the table on the database
 * passed in, and saveAlbums swaps its whole content for the rows of a JSON array.
 */
package com.Renrivo.android.database.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.helpers.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Table of the site's albums
 */
public class DBAlbumsManager
{
	private static final String TABLE = "Albums";
	private static DBAlbumsManager INSTANCE;

	public static synchronized DBAlbumsManager getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new DBAlbumsManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase _db)
	{
		Logger.enter();
		_db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, description TEXT, sortId INTEGER, imageUrl TEXT, timestamp INTEGER)");
	}

	/**
	 * replaces the albums with those of the legacy service's answer (ID, Name, Description, SortID, ImageUrl, Timestamp)
	 */
	public void saveAlbums(JSONArray _albums)
	{
		Logger.enter();
		SQLiteDatabase db = SQLDatabaseNew.getInstance().getWritableDatabase();
		// The delete and the inserts run in one transaction; if any step throws, endTransaction
		// without success rolls back and the old albums stay.
		db.beginTransaction();
		try
		{
			db.delete(TABLE, null, null);
			for(int i = 0; i < _albums.length(); i++)
			{
				JSONObject album = _albums.optJSONObject(i);
				// Entries that are not objects are skipped; missing fields become 0 or an empty
				// string.
				if(album != null)
				{
					ContentValues values = new ContentValues();
					values.put("id", album.optInt("ID"));
					values.put("name", album.optString("Name"));
					values.put("description", album.optString("Description"));
					values.put("sortId", album.optInt("SortID"));
					values.put("imageUrl", album.optString("ImageUrl"));
					values.put("timestamp", album.optLong("Timestamp"));
					// Albums without an ID all get id 0, so with REPLACE only the last of them is
					// kept.
					db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
}
