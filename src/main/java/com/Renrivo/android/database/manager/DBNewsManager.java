/*
 * Caches RSS news per tapp in one SQLite table indexed by tapp and creation time. saveNews
 * replaces one tapp's rows in a transaction, and getNews pages through them newest first.
 * getNewsAsHashMap keys the same page by news id.
 */
package com.Renrivo.android.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.RssNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table of the news of the RSS tapps
 */
public class DBNewsManager
{
	private static final String TABLE = "News";
	private static DBNewsManager INSTANCE;

	public static synchronized DBNewsManager getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new DBNewsManager();
		}
		return INSTANCE;
	}

	public void onCreateTable(SQLiteDatabase _db)
	{
		Logger.enter();
		_db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, tappName TEXT, title TEXT, text TEXT, url TEXT, imageUrl TEXT, creationTimestamp INTEGER)");
		// The index matches the filter on tappName and the ordering by creationTimestamp in
		// getNews.
		_db.execSQL("CREATE INDEX IF NOT EXISTS NewsByTapp ON " + TABLE + " (tappName, creationTimestamp)");
	}

	/**
	 * replaces the news of the tapp
	 */
	public void saveNews(String _tappName, List<RssNews> _news)
	{
		Logger.enter();
		SQLiteDatabase db = SQLDatabaseNew.getInstance().getWritableDatabase();
		db.beginTransaction();
		try
		{
			// Only this tapp's rows are deleted; other tapps keep their news.
			db.delete(TABLE, "tappName=?", new String[] {_tappName});
			for(RssNews news : _news)
			{
				ContentValues values = new ContentValues();
				values.put("id", news.getId());
				values.put("tappName", _tappName);
				values.put("title", news.getTitle());
				values.put("text", news.getText());
				values.put("url", news.getUrl());
				values.put("imageUrl", news.getImageUrl());
				values.put("creationTimestamp", news.getCreationTimestamp());
				// id is the key for the whole table, so a row already stored under the same id for
				// another tapp is replaced and moves to this tapp.
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * @return the tapp's news, newest first
	 */
	public ArrayList<RssNews> getNews(String _tappName, int _offset, int _limit)
	{
		ArrayList<RssNews> news = new ArrayList<>();
		// SQLite reads "offset,limit" as skip, then count: offset 20 with limit 10 gives the 21st
		// to 30th newest items.
		Cursor c = SQLDatabaseNew.getInstance().getReadableDatabase().query(TABLE, null, "tappName=?", new String[] {_tappName}, null, null,
				"creationTimestamp DESC", _offset + "," + _limit);
		try
		{
			while(c.moveToNext())
			{
				news.add(new RssNews(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("tappName")), c.getString(c.getColumnIndexOrThrow("title")),
						c.getString(c.getColumnIndexOrThrow("text")), c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("imageUrl")),
						c.getLong(c.getColumnIndexOrThrow("creationTimestamp"))));
			}
		}
		finally
		{
			c.close();
		}
		return news;
	}

	public HashMap<Long, RssNews> getNewsAsHashMap(String _tappName, int _offset, int _limit)
	{
		HashMap<Long, RssNews> map = new HashMap<>();
		for(RssNews news : getNews(_tappName, _offset, _limit))
		{
			// Ids are unique as the primary key, so no entry is overwritten; the HashMap does not
			// keep the newest-first order.
			map.put(news.getId(), news);
		}
		return map;
	}
}
