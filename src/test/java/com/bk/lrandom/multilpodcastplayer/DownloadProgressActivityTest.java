/*
 * Drives DownloadProgressActivity under Robolectric by sending the broadcasts the service would
 * send. It then checks the list rows, the stop request a tap starts and the toast for a cancel
 * state.
 */
package com.bk.lrandom.multilpodcastplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bk.lrandom.multilpodcastplayer.confs.constants;
import com.bk.lrandom.multilpodcastplayer.models.Track;
import com.bk.lrandom.multilpodcastplayer.services.AudioDownloaderService;
import com.wcre8tive.vaitacataca.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadProgressActivityTest {

	/**
	 * path and downloadPath are set to the same address, so a progress broadcast's DOWNLOAD_PATH
	 * can match the track's path.
	 */
	static Track track(String title) {
		Track track = new Track();
		track.setTitle(title);
		track.setPath("http://example.com/" + title);
		track.setDownloadPath(track.getPath());
		return track;
	}

	@Test
	public void listsQueueWithPercentAndTapCancels() {
		DownloadProgressActivity activity = Robolectric.setupActivity(DownloadProgressActivity.class);
		// setupActivity runs through onResume, so the first service started is the state request.
		Intent stateRequest = shadowOf(activity).getNextStartedService();
		assertTrue(stateRequest.hasExtra(constants.TRACKS_KEY));

		ArrayList<Track> queue = new ArrayList<Track>();
		queue.add(track("one.mp3"));
		queue.add(track("two.mp3"));
		// The queue is sent as a Serializable ArrayList under TRACKS_KEY, which the receiver casts
		// and copies.
		activity.sendBroadcast(new Intent(AudioDownloaderService.BROADCAST_ACTION).putExtra(constants.TRACKS_KEY, queue));
		activity.sendBroadcast(new Intent(AudioDownloaderService.BROADCAST_ACTION)
				.putExtra(AudioDownloaderService.DOWNLOAD_PATH, "http://example.com/one.mp3")
				.putExtra(AudioDownloaderService.PERCENT_KEY, 40));
		// Broadcasts are delivered on the main looper, so it is idled before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Only the row whose path equals the progress path gets the suffix: the title, two spaces,
		// 40, a space and a percent sign.
		assertEquals("one.mp3  40 %", list.getAdapter().getItem(0));
		assertEquals("two.mp3", list.getAdapter().getItem(1));

		// Tapping row 1 must send 1 as the stop id together with the second track.
		shadowOf(list).performItemClick(1);
		Intent stop = shadowOf(activity).getNextStartedService();
		assertEquals(1, stop.getIntExtra(AudioDownloaderService.STOP_ID_KEY, -1));
		assertEquals("two.mp3", ((Track) stop.getParcelableExtra(constants.TRACKS_KEY)).getTitle());

		// A broadcast with only a state leaves the queue alone and shows the cancel toast.
		activity.sendBroadcast(new Intent(AudioDownloaderService.BROADCAST_ACTION)
				.putExtra(AudioDownloaderService.DOWNLOAD_STATE, AudioDownloaderService.CANCEL_DOWNLOAD_CODE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.download_cancel), ShadowToast.getTextOfLatestToast());
	}
}
