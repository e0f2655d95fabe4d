package com.bk.lrandom.multilpodcastplayer.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.net.URL;

/**
 * Network, external storage and file name helpers.
 */
public class Ultils {

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network (null info) counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * True when the folder of this name under external storage exists or has been made.
	 */
	public static boolean createDirOnSDCard(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// An existing folder counts as success; mkdirs also makes missing parents. False when the
		// folder is neither there nor made.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static String getFileName(URL url) {
		String path = url.getPath();
		// The last path segment: "/media/episode.mp3" gives "episode.mp3". A path ending in "/"
		// gives an empty name; the query string is not part of getPath.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
