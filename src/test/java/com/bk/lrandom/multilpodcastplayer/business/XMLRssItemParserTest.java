/*
 * Calls XMLRssItemParser.parse directly on in-memory feeds. It checks that tags at channel level
 * are ignored, which fields each item gets, and that a body that is not XML yields null.
 */
package com.bk.lrandom.multilpodcastplayer.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bk.lrandom.multilpodcastplayer.models.Track;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;

public class XMLRssItemParserTest {
	/**
	 * The channel has its own description and author outside any item, and these must not reach
	 * the first item; the second item fills every field.
	 */
	static final String FEED = "<rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>"
			+ "<title>Channel</title><description>About the channel</description><author>Channel author</author>"
			+ "<item><title>First</title><enclosure url=\"http://example.com/first.mp3\" length=\"99\"/></item>"
			+ "<item><title>Second</title><description><![CDATA[<p>Two</p>]]></description>"
			+ "<itunes:duration>10:00</itunes:duration><author>Ann</author><pubDate>Mon, 01 Jun 2026</pubDate>"
			+ "<enclosure url=\"http://example.com/a/second.mp3\" length=\"1234\" type=\"audio/mpeg\"/></item>"
			+ "</channel></rss>";

	@Test
	public void parsesItemsAndEnclosures() {
		ArrayList<Track> tracks = XMLRssItemParser.parse(new ByteArrayInputStream(FEED.getBytes()));
		assertEquals(2, tracks.size());
		Track first = tracks.get(0);
		assertEquals("First", first.getTitle());
		// The first item has no description or author of its own, so both must stay null even
		// though the channel has them.
		assertNull(first.getDescription());
		assertNull(first.getAuthor());
		assertEquals("99", first.getSize());
		Track second = tracks.get(1);
		assertEquals("Second", second.getTitle());
		// CDATA content comes back as raw text, with its tags kept.
		assertEquals("<p>Two</p>", second.getDescription());
		assertEquals("10:00", second.getDuration());
		assertEquals("Ann", second.getAuthor());
		assertEquals("Mon, 01 Jun 2026", second.getPubDate());
		assertEquals("http://example.com/a/second.mp3", second.getPath());
		// The enclosure url fills both path and downloadPath, and its length attribute fills size
		// as a string.
		assertEquals("http://example.com/a/second.mp3", second.getDownloadPath());
		assertEquals("1234", second.getSize());
	}

	@Test
	public void notXmlGivesNull() {
		// Input that is not XML must give null, not an exception or an empty list.
		assertNull(XMLRssItemParser.parse(new ByteArrayInputStream("not a feed".getBytes())));
	}
}
