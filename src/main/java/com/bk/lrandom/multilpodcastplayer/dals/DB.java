/*
 * Opens the app's SQLite database and defines its single track table, taking table and column
 * names from TrackDal. The table is created on first open. Raising DB_VERSION makes onUpgrade drop
 * the table, losing every stored track, and rebuild it empty.
 */
package com.bk.lrandom.multilpodcastplayer.dals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper
{
	public static final int DB_VERSION=1;
	public static final String DB_NAME="multilpodcast_player";
	Context context;

	public DB(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// COL_PATH is UNIQUE, so inserting a second row with the same path fails. COL_BOOKMARK and
		// COL_DOWNLOADED hold the 1/0 flags from TrackDal.
		String query = "CREATE  TABLE " + TrackDal.TBL_TRACKS + "(" +
									TrackDal.COL_ID + " INTEGER PRIMARY KEY," +
									TrackDal.COL_AUTHOR +" TEXT," +
									TrackDal.COL_TITLE +" TEXT, " +
									TrackDal.COL_PATH +" TEXT UNIQUE, " +
									TrackDal.COL_BOOKMARK +" INTEGER, " +
									TrackDal.COL_DURATION +" TEXT, " +
									TrackDal.COL_SIZE +" TEXT," +
									TrackDal.COL_CONTENT +" TEXT, " +
									TrackDal.COL_DOWNLOAD_PATH +" TEXT, " +
									TrackDal.COL_DOWNLOADED +" INTEGER" +
									")";

		db.execSQL(query);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TrackDal.TBL_TRACKS);
		onCreate(db);
	}

	public void dropDatabase()
	{
	   // Deletes the whole database file by name, removing the table and all its rows at once.
	   context.deleteDatabase(DB_NAME);
	}
}
