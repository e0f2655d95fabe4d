/*
 * Shows the downloader service's queue with live progress. onResume registers the receiver and
 * then asks the service for its state. Each broadcast may replace the queue, set the path and
 * percent of the track being fetched, or report a finished, cancelled or failed download as a
 * toast, and every broadcast ends in showTracks, which rebuilds the rows from the fields the
 * receiver keeps. A tap sends the row's position and track back to the service as a stop request.
 * The receiver is registered only between onResume and onPause, so broadcasts sent while paused
 * are not seen.
 */
package com.bk.lrandom.multilpodcastplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bk.lrandom.multilpodcastplayer.confs.constants;
import com.bk.lrandom.multilpodcastplayer.models.Track;
import com.bk.lrandom.multilpodcastplayer.services.AudioDownloaderService;
import com.wcre8tive.vaitacataca.R;

import java.util.ArrayList;

/**
 * Lists the download queue of AudioDownloaderService by title, with the percent beside the track
 * being downloaded; tapping a queued track cancels it.
 */
public class DownloadProgressActivity extends Activity {
	private ArrayList<Track> tracks = new ArrayList<Track>();
	private ArrayAdapter<String> adapter;
	private String currentPath;
	private int percent;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra(constants.TRACKS_KEY)) {
				// The queue is copied into a new list; its order sets the row positions that a tap
				// later sends back as the stop id.
				tracks = new ArrayList<Track>((ArrayList<Track>) intent.getSerializableExtra(constants.TRACKS_KEY));
			}
			if (intent.hasExtra(AudioDownloaderService.PERCENT_KEY)) {
				// Progress extras carry the remote path of the track being fetched, and showTracks
				// compares it with each track's path to choose which row gets the percent.
				currentPath = intent.getStringExtra(AudioDownloaderService.DOWNLOAD_PATH);
				percent = intent.getIntExtra(AudioDownloaderService.PERCENT_KEY, 0);
			}
			if (intent.hasExtra(AudioDownloaderService.DOWNLOAD_STATE)) {
				// A missing state counts as OK, and any code other than OK or cancel gets the
				// error text, so a not-found code shows download_error.
				int state = intent.getIntExtra(AudioDownloaderService.DOWNLOAD_STATE, AudioDownloaderService.OK_CODE);
				int message = R.string.download_error;
				if (state == AudioDownloaderService.OK_CODE) {
					message = R.string.download_ok;
				} else if (state == AudioDownloaderService.CANCEL_DOWNLOAD_CODE) {
					message = R.string.download_cancel;
				}
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
			showTracks();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_container_layout);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DownloadProgressActivity.this, AudioDownloaderService.class);
				intent.putExtra(AudioDownloaderService.STOP_ID_KEY, position);
				// position indexes tracks directly, which works because showTracks adds exactly
				// one row per track in list order. The cast picks the Parcelable overload of
				// putExtra, since Track is also Serializable.
				intent.putExtra(constants.TRACKS_KEY, (Parcelable) tracks.get(position));
				startService(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered before the state request below so the reply already has a receiver.
		registerReceiver(receiver, new IntentFilter(AudioDownloaderService.BROADCAST_ACTION));
		// Asks the service for its current queue and percent.
		Intent intent = new Intent(this, AudioDownloaderService.class);
		intent.putExtra(constants.TRACKS_KEY, true);
		startService(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	private void showTracks() {
		adapter.clear();
		for (Track track : tracks) {
			String title = track.getTitle();
			// With currentPath equal to the first track's path and percent 40, the row reads
			// "one.mp3  40 %" with two spaces before the number; a track with a null path never
			// matches.
			if (track.getPath() != null && track.getPath().equals(currentPath)) {
				title += "  " + percent + " %";
			}
			adapter.add(title);
		}
	}
}
