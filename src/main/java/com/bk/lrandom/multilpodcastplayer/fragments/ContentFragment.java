/*
 * Shows HTML content as plain text in a TextView. The text arrives either through the arguments
 * bundle when the view is created, or later through setContent, which changes the view only once
 * it exists. Html.fromHtml followed by toString drops all formatting and keeps only the text.
 */
package com.bk.lrandom.multilpodcastplayer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bk.lrandom.multilpodcastplayer.confs.constants;
import com.wcre8tive.vaitacataca.R;

public class ContentFragment extends Fragment {
	private String content;
	int trackIndex = 0;
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	
	public static final ContentFragment newInstance(){
		ContentFragment fragment = new ContentFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.content_fragment_layout, container, false);
		if(getArguments()!= null){
			content = getArguments().getString(constants.CONTENT_KEY);
			TextView contentView = (TextView)view.findViewById(R.id.content);
			// Only the text of the markup is kept; tags and their styling are discarded.
			contentView.setText(Html.fromHtml(content).toString());
		}
		
		return view;
	}
	
	public void setContent(String content){
		this.content = content;
		// Before the view exists only the field is stored; a null or empty string leaves the text
		// already shown in place.
		if(getView()!=null){
			TextView contentView = (TextView)getView().findViewById(R.id.content);
			if(content!= null && !content.isEmpty()){
				contentView.setText(Html.fromHtml(content).toString());
			}
			
		}
	}
	
	
	 @Override
     public void onStart() {
		 super.onStart();
	 }
}
