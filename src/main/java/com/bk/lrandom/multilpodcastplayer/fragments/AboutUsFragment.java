/*
 * Shows a bundled HTML page in a WebView. onCreateView inflates the layout and keeps the WebView,
 * then onViewCreated reads the raw resource into one string and loads it with a base URL pointing
 * at the raw resource folder, so relative references in the page resolve there. Read failures are
 * only printed, which leaves the view empty.
 */
package com.bk.lrandom.multilpodcastplayer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wcre8tive.vaitacataca.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutUsFragment extends Fragment {
	private WebView webView;

	final String mime = "text/html";
	final String encoding = "utf-8";

	public AboutUsFragment() {

	}

	public static final AboutUsFragment newInstance() {
		AboutUsFragment fragment = new AboutUsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.about_us, null);

		webView = (WebView) mainView.findViewById(R.id.content);

		return mainView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		InputStream is = null;
		BufferedReader br = null;
		try {

			is = getActivity().getResources().openRawResource(R.raw.aboutus);
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			
			StringBuilder responseStrBuilder = new StringBuilder();

			String line;

			// readLine strips line endings, so the lines are joined with no separator; HTML
			// tolerates this, but whitespace-sensitive content such as pre blocks or inline
			// scripts loses its breaks.
			while ((line = br.readLine()) != null)

				responseStrBuilder.append(line);

			// An empty resource loads nothing and the WebView stays blank.
			if(responseStrBuilder != null && responseStrBuilder.length() > 0){
				webView.loadDataWithBaseURL("file:///android_res/raw/", responseStrBuilder.toString(), mime, encoding, null);
			}
			

		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try{
				if(is != null){
					is.close();
				}
				
				if(br != null){
					br.close();
				}
				
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
	}
}
