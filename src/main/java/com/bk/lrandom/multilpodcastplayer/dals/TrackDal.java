/*
 * Reads and writes rows of the track table, mapping each row to a Track and back. getConnect must
 * run first, and it needs the context from the one-argument constructor, because every query uses
 * the writable database it opens; close releases it. Rows are found either by integer id or by
 * download path. The downloaded and bookmark columns hold the 1/0 flags declared here. Lists come
 * back with the highest id first, and every cursor is closed before its method returns.
 */
package com.bk.lrandom.multilpodcastplayer.dals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bk.lrandom.multilpodcastplayer.models.Track;

import java.util.ArrayList;

public class TrackDal
{
	public static String COL_ID = "_id";
	public static String COL_TITLE = "_title";
	public static String COL_CONTENT = "_content";
	public static String COL_AUTHOR = "_author";
	public static String COL_PATH = "_path";
	public static String COL_BOOKMARK = "_bookmark";
	public static String TBL_TRACKS = "_track";
	public static String COL_DURATION = "_duration";
	public static String COL_SIZE = "_size";
	public static String COL_DOWNLOAD_PATH = "_download_path";
	public static String COL_DOWNLOADED= "_downloaded";
	ContentResolver contentResolver;
	/**
	 * These values are written to and matched against the downloaded column; the bookmark pair
	 * below does the same for the bookmark column.
	 */
	public static final int FLAG_DOWNLOADED=1;
	public static final int FLAG_DOWNLOAD_CANCEL=0;
	public static final int FLAG_BOOKMARK=1;
	public static final int FLAG_UNBOOKMARK=0;
	Context context;
	DB dbOpen;
	SQLiteDatabase dbHandler;

	public TrackDal()
	{
	}

	public TrackDal(Context appContext)
	{
		context = appContext;
		contentResolver=context.getContentResolver();
	}
	
	public void getConnect()
	{
		dbOpen=new DB(context);
		// getWritableDatabase runs DB.onCreate on first use, so the table exists before any method
		// below queries it.
		dbHandler=dbOpen.getWritableDatabase();
	}
	
	/**
	 * Returns the new row id, or -1 when the insert fails, as it does for a path that is already
	 * stored, since that column is UNIQUE. The id column is left out so SQLite assigns it.
	 */
	public Long insertTrack(Track track)
	{
		ContentValues values=new ContentValues();
		values.put(COL_TITLE,track.getTitle());
		values.put(COL_CONTENT,track.getDescription());
		values.put(COL_AUTHOR,track.getAuthor());
		values.put(COL_BOOKMARK,track.getBookmark());
		values.put(COL_DURATION,track.getDuration());
		values.put(COL_SIZE,track.getSize());
		values.put(COL_DOWNLOAD_PATH,track.getDownloadPath());
		values.put(COL_PATH,track.getPath());
		values.put(COL_DOWNLOADED,track.getDownloaded());

		return dbHandler.insert(TBL_TRACKS, null, values);
	}

	/**
	 * Overwrites every column except the id and the downloaded flag, so a track's download state
	 * survives this update. An id of 0 is treated as no row, and nothing is written.
	 */
	public void updateTrack(Track track,int id)
	{
		if(id!=0)
		{
			ContentValues values=new ContentValues();
			values.put(COL_AUTHOR,track.getAuthor());
			values.put(COL_BOOKMARK,track.getBookmark());
			values.put(COL_CONTENT,track.getDescription());
			values.put(COL_DURATION,track.getDuration());
			values.put(COL_DOWNLOAD_PATH,track.getDownloadPath());
			values.put(COL_PATH,track.getPath());
			values.put(COL_SIZE,track.getSize());
			values.put(COL_TITLE,track.getTitle());

			dbHandler.update(TBL_TRACKS, values, (COL_ID + "="+id), null);
		}
	}

	public void updateDownloaded(int flag, int id)
	{
		if(id!=0)
		{
			ContentValues values=new ContentValues();
			values.put(COL_DOWNLOADED,flag);

			dbHandler.update(TBL_TRACKS, values, (COL_ID + "="+id), null);

			Log.i("Update","update downloaded");
		}
	}
	
	/**
	 * Changes only the downloaded flag and the path, in every row whose download path equals the
	 * track's. A track without a download path writes nothing.
	 */
	public void updateDownloadedByDownloadPath(Track track)
	{
		if(track.getDownloadPath()!=null)
		{
			ContentValues values=new ContentValues();
			values.put(COL_DOWNLOADED,track.getDownloaded());
			values.put(COL_PATH,track.getPath());
			
			dbHandler.update(TBL_TRACKS, values, (COL_DOWNLOAD_PATH+"=?"), new String[] { track.getDownloadPath() });
		}
	}
	
	public void updateBookmarked(int flag,int id)
	{
		if(id!=0)
		{
			ContentValues values=new ContentValues();
			values.put(COL_BOOKMARK,flag);

			dbHandler.update(TBL_TRACKS, values, (COL_ID + "="+id), null);
		}
	}

	public void updateBookmarkedByDownloadPath(int flag,String downloadPath)
	{
		if(downloadPath!=null)
		{
			ContentValues values=new ContentValues();
			values.put(COL_BOOKMARK,flag);

			dbHandler.update(TBL_TRACKS, values, (COL_DOWNLOAD_PATH + "=?"), new String[] { downloadPath });
		}
	}

	/**
	 * downloadPath selects the rows, while the track's own download path is written, so the key
	 * can change. Unlike updateTrack, this also writes the downloaded flag. A null or empty key
	 * skips the update.
	 */
	public void updateTrackByDownloadPath(Track track,String downloadPath)
	{
		if(downloadPath!=null&&!downloadPath.isEmpty())
		{
			ContentValues values=new ContentValues();
			values.put(COL_AUTHOR,track.getAuthor());
			values.put(COL_BOOKMARK,track.getBookmark());
			values.put(COL_CONTENT,track.getDescription());
			values.put(COL_DURATION,track.getDuration());
			values.put(COL_DOWNLOAD_PATH,track.getDownloadPath());
			values.put(COL_PATH,track.getPath());
			values.put(COL_SIZE,track.getSize());
			values.put(COL_TITLE,track.getTitle());
			values.put(COL_DOWNLOADED,track.getDownloaded());

			dbHandler.update(TBL_TRACKS, values, (COL_DOWNLOAD_PATH + "=?"), new String[] { downloadPath });
		}
	}

	public ArrayList<Track> getTracks()
	{
		String query="SELECT * FROM "+TBL_TRACKS+" ORDER BY "+COL_ID+" DESC";
		Cursor cursor = dbHandler.rawQuery(query, null);
		return convertOwnDBCursorToArrayList(cursor);
	}

	public Track getTracksByID(int id)
	{
		String query="SELECT * FROM "+TBL_TRACKS+" WHERE "+COL_ID+"="+id+" ORDER BY "+COL_ID+" DESC";
		Cursor cursor = dbHandler.rawQuery(query, null);

		// With no match, the cursor is closed here and null is returned. Otherwise the converter
		// rereads from the first row, closes the cursor, and the first track is returned.
		if(cursor.moveToFirst()&&cursor!=null)
		{
			return convertOwnDBCursorToArrayList(cursor).get(0);
		}
		else
		{
			cursor.close();
			return null;
		}
	}

	public boolean removeTracksByID(int id)
	{
		// Returns true when at least one row was deleted and false when no row had that id.
		int deleted = dbHandler.delete(TBL_TRACKS, COL_ID + "="+id, null);

		if(deleted>0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public ArrayList<Track> getTracksByBookmarked()
	{
		String query="SELECT * FROM "+TBL_TRACKS+" WHERE "+COL_BOOKMARK+"="+FLAG_BOOKMARK+" ORDER BY "+COL_ID+" DESC";
		Cursor cursor = dbHandler.rawQuery(query, null);
		return convertOwnDBCursorToArrayList(cursor);
	}
	
	public ArrayList<Track> getTracksByDownloaded()
	{
		String query="SELECT * FROM "+TBL_TRACKS+" WHERE "+COL_DOWNLOADED+"="+FLAG_DOWNLOADED+" ORDER BY "+COL_ID+" DESC";
		Cursor cursor = dbHandler.rawQuery(query, null);
		return convertOwnDBCursorToArrayList(cursor);
	}
	
	public boolean checkExistTrackByDownloadPath(String path)
	{
		// a null path is matched as the text "null"
		String query="SELECT * FROM "+TBL_TRACKS+" WHERE "+COL_DOWNLOAD_PATH+"=?";
		Cursor cursor=dbHandler.rawQuery(query, new String[] { String.valueOf(path) });
		
		return hasRowAndClose(cursor);
	}

	public boolean checkExisTrackByDownloadPathAndDownloadFlag(String path,int downloadFlag)
	{
		// The flag is placed in the SQL as a number while the path is bound. For path "a.mp3" and
		// flag 1, this matches rows with _downloaded=1 AND _download_path='a.mp3'.
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_DOWNLOADED + "=" + downloadFlag + " AND " + COL_DOWNLOAD_PATH + "=?";
		Cursor cursor = dbHandler.rawQuery(query, new String[] { String.valueOf(path) });

		return hasRowAndClose(cursor);
	}

	public boolean checkExisTrackByDownloadPathAndBookmarkFlag(String path,int bookmarkFlag)
	{
		String query = "SELECT * FROM " + TBL_TRACKS + " WHERE " + COL_BOOKMARK + "=" + bookmarkFlag + " AND " + COL_DOWNLOAD_PATH + "=?";
		Cursor cursor = dbHandler.rawQuery(query, new String[] { String.valueOf(path) });

		return hasRowAndClose(cursor);
	}

	public boolean checkExistTrackByDownloadFlag(int id,int flag)
	{
		String query="SELECT * FROM "+TBL_TRACKS+" WHERE "+COL_DOWNLOADED+"="+flag+" AND "+COL_ID+"="+id;
		Cursor cursor=dbHandler.rawQuery(query, null);

		return hasRowAndClose(cursor);
	}

	/**
	 * Call this only when a row exists, for example after checkExistTrackByDownloadPath. With no
	 * match the list is empty and get(0) throws IndexOutOfBoundsException. With several matches,
	 * the first row the query returns is used.
	 */
	public Track getTrackByDownloadPath(String path)
	{
		String query="SELECT * FROM "+TBL_TRACKS+" WHERE "+COL_DOWNLOAD_PATH+"=?";
		Cursor cursor=dbHandler.rawQuery(query, new String[] { String.valueOf(path) });
		
		return convertOwnDBCursorToArrayList(cursor).get(0);
	}

	public boolean checkExistTrackById(int id)
	{
		// The id is quoted as text, yet '5' still matches id 5, because the column's integer
		// affinity converts the text before comparing.
		String query="SELECT * FROM "+TBL_TRACKS+" WHERE "+COL_ID+"='"+id+"'";
		Cursor cursor=dbHandler.rawQuery(query, null);

		return hasRowAndClose(cursor);
	}

	/**
	 * moveToFirst is false for an empty result, so this reports whether any row matched, and it
	 * closes the cursor in both cases.
	 */
	private boolean hasRowAndClose(Cursor cursor)
	{
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}

	/**
	 * Builds one Track per row, looking up each column by name, and closes the cursor in every
	 * case. An empty result gives an empty list, not null.
	 */
	private ArrayList<Track> convertOwnDBCursorToArrayList(Cursor cursor)
	{
		ArrayList<Track> trackList = new ArrayList<Track>();
		Track track=null;

		if(cursor.moveToFirst() && cursor != null)
	     {
	        do
	        {
	        	track = new Track();
	        	track.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
	        	track.setAuthor(cursor.getString(cursor.getColumnIndex(COL_AUTHOR)));
	        	track.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
	        	track.setPath(cursor.getString(cursor.getColumnIndex(COL_PATH)));
	        	track.setDescription(cursor.getString(cursor.getColumnIndex(COL_CONTENT)));
	        	track.setDuration(cursor.getString(cursor.getColumnIndex(COL_DURATION)));
	        	track.setSize(cursor.getString(cursor.getColumnIndex(COL_SIZE)));
	        	track.setDownloadPath(cursor.getString(cursor.getColumnIndex(COL_DOWNLOAD_PATH)));
	        	track.setDownloaded(cursor.getInt(cursor.getColumnIndex(COL_DOWNLOADED)));
	        	track.setBookmark(cursor.getInt(cursor.getColumnIndex(COL_BOOKMARK)));

	            trackList.add(track);
	        }
	        while (cursor.moveToNext());
	     }
		cursor.close();

		return trackList;
	}
	
	/**
	 * Does nothing if getConnect was never called. After closing, getConnect must run again before
	 * any further query.
	 */
	public void close()
	{
		if(dbHandler!=null)
		{
			dbHandler.close();
		}
	}
}
