/*
 * Hosts the app's screens in the content frame: on a fresh start it adds the channel list, and
 * each later screen replaces it through showFragment, which pushes it on the back stack. A channel
 * tap arrives in LoadRssItem, which fetches and parses the feed off the main thread and then lists
 * the episode titles in a dialog. Picking an episode opens a content screen whose arguments hold
 * its description and the Track itself. The options menu reads that Track back from the current
 * fragment, so the download item shows only on the content screen, and every back stack change
 * refreshes the menu to re-check this.
 */
package com.bk.lrandom.multilpodcastplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bk.lrandom.multilpodcastplayer.business.XMLRssItemParser;
import com.bk.lrandom.multilpodcastplayer.confs.constants;
import com.bk.lrandom.multilpodcastplayer.fragments.AboutUsFragment;
import com.bk.lrandom.multilpodcastplayer.fragments.ChannelFragment;
import com.bk.lrandom.multilpodcastplayer.fragments.ContentFragment;
import com.bk.lrandom.multilpodcastplayer.interfaces.TrackComunicator;
import com.bk.lrandom.multilpodcastplayer.models.Channel;
import com.bk.lrandom.multilpodcastplayer.models.Track;
import com.bk.lrandom.multilpodcastplayer.onesignal.NotificationReceiver;
import com.bk.lrandom.multilpodcastplayer.services.AudioDownloaderService;
import com.onesignal.OneSignal;
import com.wcre8tive.vaitacataca.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The launcher: lists the channels, loads a tapped channel's episodes, shows the picked episode's
 * content and starts its download.
 */
public class MainActivity extends FragmentActivity implements TrackComunicator {
	public static final int MENU_DOWNLOAD = 1;
	public static final int MENU_ABOUT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OneSignal.startInit(this).setNotificationReceivedHandler(new NotificationReceiver()).init();
		// Only on a fresh start: after a restore the fragment manager already holds the shown
		// screen, and adding again would put a second channel list on top.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, ChannelFragment.newInstance()).commit();
		}
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				// Makes the menu be prepared again so the download item follows the screen now
				// shown.
				supportInvalidateOptionsMenu();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_DOWNLOAD, Menu.NONE, R.string.download);
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.about_us);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// getShownTrack is non-null only while a ContentFragment fills the content frame.
		menu.findItem(MENU_DOWNLOAD).setVisible(getShownTrack() != null);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ABOUT:
			showFragment(AboutUsFragment.newInstance());
			return true;
		case MENU_DOWNLOAD:
			Intent intent = new Intent(this, AudioDownloaderService.class);
			// The cast selects the Parcelable overload of putExtra, because Track is also
			// Serializable and the call would otherwise be ambiguous.
			intent.putExtra(constants.INDEX_KEY, (Parcelable) getShownTrack());
			startService(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void LoadRssItem(final ArrayList<Channel> channels, final int index) {
		new AsyncTask<String, Void, ArrayList<Track>>() {

			@Override
			protected ArrayList<Track> doInBackground(String... links) {
				try {
					InputStream is = new URL(links[0]).openStream();
					try {
						return XMLRssItemParser.parse(is);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<Track> tracks) {
				if (tracks == null) {
					Toast.makeText(MainActivity.this, R.string.feed_error, Toast.LENGTH_SHORT).show();
				} else {
					showTracks(channels.get(index).getTitle(), tracks);
				}
			}
		}.execute(channels.get(index).getLink());
	}

	private void showTracks(String channelTitle, final ArrayList<Track> tracks) {
		// Titles are copied in feed order, so the dialog's which index is also the index into
		// tracks.
		String[] titles = new String[tracks.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = tracks.get(i).getTitle();
		}
		new AlertDialog.Builder(this).setTitle(channelTitle)
				.setItems(titles, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ContentFragment fragment = ContentFragment.newInstance();
						Bundle args = new Bundle();
						args.putString(constants.CONTENT_KEY, tracks.get(which).getDescription());
						// The whole Track goes into the arguments, where getShownTrack finds it
						// for the download menu item.
						args.putParcelable(constants.INDEX_KEY, tracks.get(which));
						fragment.setArguments(args);
						showFragment(fragment);
					}
				}).show();
	}

	/**
	 * The episode whose content is shown, or null on the other screens.
	 */
	private Track getShownTrack() {
		// Reads whichever fragment fills the content frame now; only a ContentFragment is expected
		// to carry a Track under INDEX_KEY.
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment instanceof ContentFragment) {
			return fragment.getArguments().getParcelable(constants.INDEX_KEY);
		}
		return null;
	}

	private void showFragment(Fragment fragment) {
		// addToBackStack lets back return to the previous screen, and the back stack listener then
		// refreshes the menu.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).addToBackStack(null).commit();
	}
}
