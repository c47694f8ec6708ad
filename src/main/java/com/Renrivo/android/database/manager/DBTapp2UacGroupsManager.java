/*
 * Keeps a table that records which UAC groups may see which tapp, with one row per tapp and group
 * pair. setTapps rebuilds the whole table from a list of tapps inside one transaction: it deletes
 * every row, then walks the tapps and their nested tapps recursively. onCreateTable creates the
 * table, and onUpgrade drops and recreates it. Data is lost on upgrade and comes back on the next
 * setTapps call.
 */
package com.Renrivo.android.database.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.chayns.api.models.Tapp;
import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.helpers.Logger;

import java.util.List;

/**
 * Which UAC groups may see which tapp
 */
public class DBTapp2UacGroupsManager
{
	/**
	 * Shared with SQLDatabaseNew's database.
	 */
	private static final String TABLE = "Tapp2UacGroups";
	private static DBTapp2UacGroupsManager INSTANCE;

	public static synchronized DBTapp2UacGroupsManager getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new DBTapp2UacGroupsManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase _db)
	{
		Logger.enter();
		// The composite primary key allows each tapp and group pair only once. insert relies on
		// this to skip duplicates.
		_db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (tappId INTEGER, uacGroupId INTEGER, PRIMARY KEY(tappId, uacGroupId))");
	}

	/**
	 * the table of older versions is made anew
	 */
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion)
	{
		Logger.enter();
		// _oldVersion is ignored, so every upgrade discards all rows.
		_db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreateTable(_db);
	}

	/**
	 * replaces the rows with the groups of the tapps (and of the tapps in groups)
	 */
	public void setTapps(List<Tapp> _tapps)
	{
		Logger.enter();
		SQLiteDatabase db = SQLDatabaseNew.getInstance().getWritableDatabase();
		// Delete and insert form one unit. If insert throws, setTransactionSuccessful is skipped,
		// endTransaction rolls back and the old rows stay.
		db.beginTransaction();
		try
		{
			db.delete(TABLE, null, null);
			insert(db, _tapps);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Recurses into tapp.getTapps(), so tapps nested in groups get rows too. A null list at any
	 * depth ends that branch.
	 */
	private void insert(SQLiteDatabase _db, List<Tapp> _tapps)
	{
		if(_tapps == null)
		{
			return;
		}
		for(Tapp tapp : _tapps)
		{
			if(tapp.getUacGroupIds() != null)
			{
				for(Integer group : tapp.getUacGroupIds())
				{
					ContentValues values = new ContentValues();
					values.put("tappId", tapp.getId());
					values.put("uacGroupId", group);
					// CONFLICT_IGNORE silently skips a pair that is already there instead of
					// failing the transaction. For example, a tapp listed both on its own and
					// inside a group, or a repeated group id, gives one row.
					_db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			insert(_db, tapp.getTapps());
		}
	}
}
