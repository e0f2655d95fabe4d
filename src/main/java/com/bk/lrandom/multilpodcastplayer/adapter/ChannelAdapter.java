/*
 * Binds Channel objects to rows inflated from the layout id given to the constructor, writing each
 * channel's title into the row's title view.
 */
package com.bk.lrandom.multilpodcastplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bk.lrandom.multilpodcastplayer.models.Channel;
import com.wcre8tive.vaitacataca.R;

import java.util.List;

/**
 * Shows each channel's title in the given item layout.
 */
public class ChannelAdapter extends ArrayAdapter<Channel> {
	private int resource;

	public ChannelAdapter(Context context, int resource, List<Channel> channels) {
		super(context, resource, channels);
		// Kept so that getView can inflate the same layout itself.
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as given; only a missing row is inflated, with attachToRoot
		// false so the list view attaches it.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(getItem(position).getTitle());
		return convertView;
	}
}
