/*
 * Runs MainActivity under Robolectric, with channel feeds served by a LocalServer. The tests cover
 * the channel list, the offline case, the episode dialog with its content screen and download
 * request, a feed that is not XML, and the about screen with back navigation. tapChannel points
 * the first channel's link at the local server before tapping it, and the After method stops
 * whichever server a test started.
 */
package com.bk.lrandom.multilpodcastplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.lrandom.multilpodcastplayer.confs.constants;
import com.bk.lrandom.multilpodcastplayer.models.Channel;
import com.bk.lrandom.multilpodcastplayer.models.Track;
import com.bk.lrandom.multilpodcastplayer.services.AudioDownloaderService;
import com.wcre8tive.vaitacataca.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Two items: the first has an escaped bold tag in its description and an enclosure, and the
	 * content screen is expected to show that description as plain "Hello world". The second item
	 * has only a title and a plain description.
	 */
	static final String FEED = "<rss><channel><title>Feed</title>"
			+ "<item><title>Episode one</title><description>Hello &lt;b&gt;world&lt;/b&gt;</description>"
			+ "<enclosure url=\"http://127.0.0.1/one.mp3\" length=\"10\"/></item>"
			+ "<item><title>Episode two</title><description>Two</description></item></channel></rss>";
	MainActivity activity;
	ListView list;
	LocalServer server;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		// The channel list added by onCreate supplies the view with id list.
		list = (ListView) activity.findViewById(R.id.list);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Taps the first channel, its feed served with this body.
	 */
	void tapChannel(String body) throws Exception {
		// The server is not held, so it sends the whole feed at once; it is kept in the field so
		// the After method can stop it.
		server = new LocalServer(200, body.getBytes("UTF-8"), false);
		((Channel) list.getAdapter().getItem(0)).setLink(server.url("/feed.xml"));
		// The link was changed on the adapter's own Channel object before the tap, so the fetch
		// goes to the local server.
		shadowOf(list).performItemClick(0);
	}

	@Test
	public void startListsChannels() {
		String[] titles = { "NPR News Now", "TED Talks Daily", "BBC Global News Podcast" };
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title);
			assertEquals(titles[i], title.getText().toString());
		}
	}

	@Test
	public void offlineTapShowsToastAndLoadsNothing() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the shadow ConnectivityManager report no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tapChannel(FEED);
		// A short real sleep lets any background fetch run before the looper is idled; a request
		// count of zero then shows none was made.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.open_network), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests.get());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tapListsEpisodesShowsContentAndDownloads() throws Exception {
		tapChannel(FEED);
		// waitFor keeps idling the main looper until the background fetch has finished and
		// onPostExecute has shown the dialog.
		LocalServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The dialog is titled with the tapped channel's title, the first in the bundled list.
		assertEquals("NPR News Now", dialog.getTitle());
		assertEquals(2, dialog.getItems().length);
		assertEquals("Episode one", dialog.getItems()[0]);
		assertEquals("Episode two", dialog.getItems()[1]);

		dialog.clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hello world", ((TextView) activity.findViewById(R.id.content)).getText().toString());

		// The download item can be clicked only because a ContentFragment is now shown.
		shadowOf(activity).clickMenuItem(MainActivity.MENU_DOWNLOAD);
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(AudioDownloaderService.class.getName(), started.getComponent().getClassName());
		Track track = started.getParcelableExtra(constants.INDEX_KEY);
		// The first item's enclosure address becomes the track's downloadPath.
		assertEquals("http://127.0.0.1/one.mp3", track.getDownloadPath());
	}

	@Test
	public void feedThatIsNotXmlShowsMessage() throws Exception {
		tapChannel("this is not a feed");
		// A body that is not XML ends in the feed_error toast and no dialog.
		LocalServer.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.feed_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutUsLoadsPageAndBackReturns() {
		shadowOf(activity).clickMenuItem(MainActivity.MENU_ABOUT);
		shadowOf(Looper.getMainLooper()).idle();
		WebView webView = (WebView) activity.findViewById(R.id.content);
		// The about screen's WebView must have been loaded with HTML containing this heading.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h2>About us</h2>"));

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// After back the content view is gone and the channel list shows again.
		assertNull(activity.findViewById(R.id.content));
		assertNotNull(activity.findViewById(R.id.list));
	}
}
