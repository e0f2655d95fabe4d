package com.bk.lrandom.multilpodcastplayer;

import android.widget.ListView;

import com.bk.lrandom.multilpodcastplayer.models.Channel;
import com.wcre8tive.vaitacataca.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric and prints the channel titles its first screen shows:
 * mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void start() {
		// setupActivity takes the activity through create, start and resume.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Nothing is asserted; the run only fails if start-up throws.
			System.out.println(((Channel) list.getAdapter().getItem(i)).getTitle());
		}
	}
}
