/*
 * Lists the channels parsed from a bundled XML resource and hands a tapped channel to the host
 * activity. onAttach parses the resource and keeps the activity as both context and callback, so
 * it must run before onCreateView, which builds the adapter from that list. A tap reaches the host
 * only when Ultils reports a connection; otherwise a toast asks for the network.
 */
package com.bk.lrandom.multilpodcastplayer.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bk.lrandom.multilpodcastplayer.adapter.ChannelAdapter;
import com.bk.lrandom.multilpodcastplayer.business.Ultils;
import com.bk.lrandom.multilpodcastplayer.business.XMLChannelParser;
import com.bk.lrandom.multilpodcastplayer.interfaces.TrackComunicator;
import com.bk.lrandom.multilpodcastplayer.models.Channel;
import com.wcre8tive.vaitacataca.R;

import java.io.InputStream;
import java.util.ArrayList;

public class ChannelFragment extends Fragment {

	private ArrayList<Channel> channels;
	private TrackComunicator listener;
	private Context context;

	public static final ChannelFragment newInstance() {
		ChannelFragment channelFragment = new ChannelFragment();
		return channelFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The channel list is rebuilt from the raw resource on every attach, so it always reflects
		// the bundled file rather than any earlier state.
		InputStream is = activity.getResources().openRawResource(R.raw.channel);
		channels = XMLChannelParser.parse(is);
		// The host activity must implement TrackComunicator, or this cast throws
		// ClassCastException on attach.
		listener = (TrackComunicator) activity;
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_container_layout,
				container, false);
		ListView listView = (ListView) view.findViewById(R.id.list);
		ChannelAdapter adapter = new ChannelAdapter(getActivity(),
				R.layout.channel_item_layout, channels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Ultils.isConnectingToInternet(context)) {
					// The whole list goes along with the tapped position, so the host picks the
					// channel and can also reach its neighbours.
					listener.LoadRssItem(channels, position);
				}else{
		  			   // The toast duration comes from a string resource parsed as an integer, so
		  			   // that resource must hold a number or parseInt throws
		  			   // NumberFormatException.
		  			   Toast ts = Toast.makeText(context, getResources().getString(R.string.open_network), Integer.parseInt(getResources().getString(R.string.toast_time_out)));
		  			   ts.show();
				}
			}
		});
		return view;
	}
}
