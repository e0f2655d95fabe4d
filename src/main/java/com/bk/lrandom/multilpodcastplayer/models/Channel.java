package com.bk.lrandom.multilpodcastplayer.models;

/**
 * A podcast channel: its title and the link of its RSS feed.
 */
public class Channel {
	/**
	 * Both fields stay null until XMLChannelHandler sees their tags; the link is the URL
	 * MainActivity fetches.
	 */
	private String title;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
