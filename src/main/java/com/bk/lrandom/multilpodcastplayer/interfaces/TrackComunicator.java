/*
 * Callback a host implements to receive the channel list and the chosen index.
 */
package com.bk.lrandom.multilpodcastplayer.interfaces;

import com.bk.lrandom.multilpodcastplayer.models.Channel;

import java.util.ArrayList;

public interface TrackComunicator {
	public void LoadRssItem(ArrayList<Channel> channels, int index);
}
