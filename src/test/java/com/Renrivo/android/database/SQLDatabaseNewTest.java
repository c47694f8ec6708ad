/*
 * Checks the table set of the app's database in two cases. After a fresh open all five tables
 * exist. After an upgrade from a hand-built version-40 file the beacon tables are added,
 * Tapp2UacGroups takes the new column, and the saved tapps preference is removed. clearInstance is
 * called before each open so the helper opens the database file again.
 */
package com.Renrivo.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: every table on a fresh install and after an upgrade from an old version
 */
@RunWith(RobolectricTestRunner.class)
public class SQLDatabaseNewTest
{
	/**
	 * Lists the user tables sorted by name. Android's android_metadata and SQLite's
	 * sqlite_sequence are left out so the expected strings hold only the app's own tables;
	 * try-with-resources closes the cursor.
	 */
	private static List<String> tables(SQLiteDatabase _db)
	{
		List<String> tables = new ArrayList<>();
		try(Cursor c = _db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence') ORDER BY name", null))
		{
			while(c.moveToNext())
			{
				tables.add(c.getString(0));
			}
		}
		return tables;
	}

	@Test
	public void freshInstallCreatesEveryTable()
	{
		// Drops the held instance so the next getInstance opens the database again and runs its
		// create or upgrade steps.
		SQLDatabaseNew.getInstance().clearInstance();
		assertEquals("[Albums, BeaconHistory, Beacons, News, Tapp2UacGroups]", tables(SQLDatabaseNew.getInstance().getWritableDatabase()).toString());
	}

	@Test
	public void upgradeFromAnOldVersionAddsTheBeaconTablesAndForgetsTheSavedTapps()
	{
		// Writes the old schema straight into the file the helper will open: three tables, with
		// Tapp2UacGroups holding only tappId.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(SlitteApp.getAppContext().getDatabasePath(SQLDatabaseNew.DATABASE_NAME), null);
		old.execSQL("CREATE TABLE Albums (id INTEGER PRIMARY KEY, name TEXT, description TEXT, sortId INTEGER, imageUrl TEXT, timestamp INTEGER)");
		old.execSQL("CREATE TABLE News (id INTEGER PRIMARY KEY, tappName TEXT, title TEXT, text TEXT, url TEXT, imageUrl TEXT, creationTimestamp INTEGER)");
		old.execSQL("CREATE TABLE Tapp2UacGroups (tappId INTEGER)");
		old.setVersion(40);
		old.close();
		// Sets a saved tapps value so the assertion at the end can show the upgrade removed it.
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SAVED_TAPPS", "[]");

		SQLDatabaseNew.getInstance().clearInstance();
		SQLiteDatabase db = SQLDatabaseNew.getInstance().getWritableDatabase();
		assertEquals("[Albums, BeaconHistory, Beacons, News, Tapp2UacGroups]", tables(db).toString());
		// execSQL throws on an unknown column, so this insert passes only if the upgrade gave
		// Tapp2UacGroups a uacGroupId column.
		db.execSQL("INSERT INTO Tapp2UacGroups (tappId, uacGroupId) VALUES (1, 2)");
		assertNull(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SAVED_TAPPS", null));
	}
}
