/*
 * Runs AudioDownloaderService under Robolectric against LocalServer instances and checks the
 * Podcasts folder under external storage, TrackDal and the broadcasts. The cases are a full
 * download, duplicate queueing with the queue report, a cancel during the transfer, a not-found
 * response, and skipping an address already marked downloaded. Each start uses a new start id, and
 * a test treats the service as done once it has called stopSelf with the latest id.
 */
package com.bk.lrandom.multilpodcastplayer.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;

import com.bk.lrandom.multilpodcastplayer.LocalServer;
import com.bk.lrandom.multilpodcastplayer.confs.constants;
import com.bk.lrandom.multilpodcastplayer.dals.TrackDal;
import com.bk.lrandom.multilpodcastplayer.models.Track;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloaderServiceTest {
	/**
	 * 5000 bytes, more than the 1 KB a held LocalServer sends first, so a held download stays
	 * partly written.
	 */
	static final byte[] AUDIO = new byte[5000];
	static {
		for (int i = 0; i < AUDIO.length; i++) {
			// The bytes are filled from their index, so a truncated or reordered file fails the
			// content comparison.
			AUDIO[i] = (byte) (i * 31);
		}
	}
	Application app;
	TrackDal trackDal;
	LocalServer server;
	File folder;
	ServiceController<AudioDownloaderService> controller;
	int startId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		trackDal = new TrackDal(app);
		trackDal.getConnect();
		folder = new File(Environment.getExternalStorageDirectory(), "Podcasts");
		// Only created here; each test starts it through startCommand.
		controller = Robolectric.buildService(AudioDownloaderService.class).create();
	}

	@After
	public void tearDown() {
		// Every test assigns server, so it is not null here.
		server.stop();
	}

	static Track track(String url) {
		Track track = new Track();
		track.setTitle(url.substring(url.lastIndexOf('/') + 1));
		track.setPath(url);
		track.setDownloadPath(url);
		return track;
	}

	/**
	 * Starts the service as the app does.
	 */
	void start(Intent intent) {
		// startId is pre-incremented, so ids run 1, 2, 3 and the field always holds the latest
		// one, which waitUntilDone compares against.
		controller.withIntent(intent).startCommand(0, ++startId);
	}

	void queue(Track track) {
		// Queues with INDEX_KEY, the extra MainActivity sends from its download menu item.
		start(new Intent(app, AudioDownloaderService.class).putExtra(constants.INDEX_KEY, (Parcelable) track));
	}

	void waitUntilDone() throws Exception {
		// Done means the service stopped itself with the latest start id.
		LocalServer.waitFor(() -> shadowOf(controller.get()).getStopSelfId() == startId);
	}

	boolean broadcast(int state) {
		// Scans every broadcast the application has sent so far for one carrying the wanted state.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getIntExtra(AudioDownloaderService.DOWNLOAD_STATE, -1) == state) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void downloadCompletesAndIsStored() throws Exception {
		server = new LocalServer(200, AUDIO, false);
		String url = server.url("/media/episode.mp3");
		queue(track(url));
		waitUntilDone();

		assertTrue(broadcast(AudioDownloaderService.OK_CODE));
		Track stored = trackDal.getTrackByDownloadPath(url);
		assertEquals(TrackDal.FLAG_DOWNLOADED, stored.getDownloaded());
		File file = new File(stored.getPath());
		// The file must sit directly in the Podcasts folder, and its name must end with the
		// address's last path segment.
		assertEquals(folder, file.getParentFile());
		assertTrue(file.getName().endsWith("episode.mp3"));
		assertArrayEquals(AUDIO, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void queuedTracksDownloadInOrderOnce() throws Exception {
		// Held, so the first download stalls after 1 KB while the later requests wait in the
		// queue.
		server = new LocalServer(200, AUDIO, true);
		Track a = track(server.url("/a.mp3"));
		queue(a);
		// A second Track with the same download path is expected to be left out of the queue.
		queue(track(a.getDownloadPath()));
		queue(track(server.url("/b.mp3")));
		// A state request: the boolean under TRACKS_KEY asks for the queue broadcast, which is
		// read from the last broadcast sent.
		start(new Intent(app, AudioDownloaderService.class).putExtra(constants.TRACKS_KEY, true));
		@SuppressWarnings("unchecked")
		ArrayList<Track> inQueue = (ArrayList<Track>) shadowOf(app).getBroadcastIntents()
				.get(shadowOf(app).getBroadcastIntents().size() - 1).getSerializableExtra(constants.TRACKS_KEY);
		// The duplicate was dropped: two entries remain, in the order they were queued.
		assertEquals(2, inQueue.size());
		assertEquals("a.mp3", inQueue.get(0).getTitle());
		assertEquals("b.mp3", inQueue.get(1).getTitle());
		server.release();
		waitUntilDone();

		ArrayList<Track> downloaded = trackDal.getTracksByDownloaded();
		assertEquals(2, downloaded.size());
		// getTracksByDownloaded is expected to list b before a.
		assertEquals("b.mp3", downloaded.get(0).getTitle());
		assertEquals("a.mp3", downloaded.get(1).getTitle());
		assertEquals(0, inQueue.size());
	}

	@Test
	public void cancelStopsAndDeletesPartialFile() throws Exception {
		server = new LocalServer(200, AUDIO, true);
		Track track = track(server.url("/episode.mp3"));
		queue(track);
		// Waits until the partial file exists, so the stop request arrives while the transfer is
		// still running.
		LocalServer.waitFor(() -> folder.list() != null && folder.list().length == 1);
		Intent stop = new Intent(app, AudioDownloaderService.class);
		// Stop id 0 is this track's position in the queue, which is what the progress screen sends
		// on a tap.
		stop.putExtra(AudioDownloaderService.STOP_ID_KEY, 0);
		stop.putExtra(constants.TRACKS_KEY, (Parcelable) track);
		start(stop);
		// Released only after the stop request, so the stop is handled while the transfer is still
		// held.
		server.release();
		waitUntilDone();

		assertTrue(broadcast(AudioDownloaderService.CANCEL_DOWNLOAD_CODE));
		// The folder is empty and nothing is marked downloaded, so the partial file must have been
		// deleted.
		assertEquals(0, folder.list().length);
		assertEquals(0, trackDal.getTracksByDownloaded().size());
	}

	@Test
	public void notFoundBroadcastsErrorAndDeletesNoFile() throws Exception {
		server = new LocalServer(200, AUDIO, false);
		// A 404 with an empty body, for which LocalServer sends a response length of -1.
		LocalServer missing = new LocalServer(404, new byte[0], false);
		queue(track(server.url("/episode.mp3")));
		queue(track(missing.url("/missing.mp3")));
		waitUntilDone();
		// missing is not the server field, so the After method would not stop it; the test stops
		// it here.
		missing.stop();

		assertTrue(broadcast(AudioDownloaderService.FILE_NOT_FOUND_CODE));
		String[] files = folder.list();
		// Only the successful download's file remains, so the failed request leaves no file
		// behind.
		assertEquals(1, files.length);
		assertTrue(files[0].endsWith("episode.mp3"));
	}

	@Test
	public void downloadedPathIsNotFetchedAgain() throws Exception {
		server = new LocalServer(200, AUDIO, false);
		Track track = track(server.url("/episode.mp3"));
		track.setDownloaded(TrackDal.FLAG_DOWNLOADED);
		// Stored as already downloaded at this address before a fresh Track with the same download
		// path is queued.
		trackDal.insertTrack(track);
		queue(track(track.getDownloadPath()));
		waitUntilDone();

		// No request may reach the server: the stored downloaded flag must keep the address from
		// being fetched again.
		assertEquals(0, server.requests.get());
	}
}
