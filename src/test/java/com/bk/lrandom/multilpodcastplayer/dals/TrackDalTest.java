/*
 * Exercises TrackDal against the Robolectric application's database. It covers inserts keyed by
 * path, the bookmark and downloaded flags with the queries that filter on them, lookup and removal
 * by id, and updating a stored track through its download path.
 */
package com.bk.lrandom.multilpodcastplayer.dals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bk.lrandom.multilpodcastplayer.models.Track;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackDalTest {
	TrackDal trackDal;

	@Before
	public void connect() {
		trackDal = new TrackDal(RuntimeEnvironment.getApplication());
		// The size assertions below expect every test to start with no stored tracks.
		trackDal.getConnect();
	}

	static Track track(String url) {
		Track track = new Track();
		track.setTitle("Title " + url);
		// path and downloadPath start as the same address, as for a feed track that is not yet
		// downloaded.
		track.setPath(url);
		track.setDownloadPath(url);
		return track;
	}

	@Test
	public void insertRejectsDuplicatePath() {
		assertTrue(trackDal.insertTrack(track("http://x/a.mp3")) > 0);
		// A second insert with the same path must return -1 and store nothing.
		assertEquals(-1L, (long) trackDal.insertTrack(track("http://x/a.mp3")));
		assertEquals(1, trackDal.getTracks().size());
	}

	@Test
	public void bookmarkAndDownloadedFlags() {
		// insertTrack returns the new row id as a Long, and this is the id that getId later
		// reports.
		int a = trackDal.insertTrack(track("http://x/a.mp3")).intValue();
		int b = trackDal.insertTrack(track("http://x/b.mp3")).intValue();
		trackDal.updateBookmarked(TrackDal.FLAG_BOOKMARK, a);
		trackDal.updateDownloaded(TrackDal.FLAG_DOWNLOADED, b);

		ArrayList<Track> bookmarked = trackDal.getTracksByBookmarked();
		assertEquals(1, bookmarked.size());
		assertEquals(a, bookmarked.get(0).getId());
		ArrayList<Track> downloaded = trackDal.getTracksByDownloaded();
		assertEquals(1, downloaded.size());
		assertEquals("http://x/b.mp3", downloaded.get(0).getPath());
		// The lookup needs the download path and the flag together: b matches, while a is stored
		// but not flagged as downloaded.
		assertTrue(trackDal.checkExisTrackByDownloadPathAndDownloadFlag("http://x/b.mp3", TrackDal.FLAG_DOWNLOADED));
		assertFalse(trackDal.checkExisTrackByDownloadPathAndDownloadFlag("http://x/a.mp3", TrackDal.FLAG_DOWNLOADED));
	}

	@Test
	public void getAndRemoveById() {
		int id = trackDal.insertTrack(track("http://x/a.mp3")).intValue();
		assertEquals("Title http://x/a.mp3", trackDal.getTracksByID(id).getTitle());
		assertTrue(trackDal.removeTracksByID(id));
		assertNull(trackDal.getTracksByID(id));
		// Removing an id that is already gone must report false.
		assertFalse(trackDal.removeTracksByID(id));
	}

	@Test
	public void updateDownloadedByDownloadPathMovesToLocalPath() {
		trackDal.insertTrack(track("http://x/a.mp3"));
		Track done = track("http://x/a.mp3");
		done.setPath("/sdcard/Podcasts/a.mp3");
		done.setDownloaded(TrackDal.FLAG_DOWNLOADED);
		// done is a new object, not the stored row; the update finds the row by downloadPath and
		// writes its path and flag.
		trackDal.updateDownloadedByDownloadPath(done);

		Track stored = trackDal.getTrackByDownloadPath("http://x/a.mp3");
		// The stored path moves from the address to the local file, while the row stays reachable
		// by its download path.
		assertEquals("/sdcard/Podcasts/a.mp3", stored.getPath());
		assertEquals(TrackDal.FLAG_DOWNLOADED, stored.getDownloaded());
		assertEquals("Title http://x/a.mp3", stored.getTitle());
	}
}
