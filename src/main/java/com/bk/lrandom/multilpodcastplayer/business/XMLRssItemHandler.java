/*
 * Builds Track objects from RSS SAX events. startElement opens a fresh Track at each item and
 * resets the shared text buffer for every element, and characters appends to that buffer.
 * endElement copies the buffered text into the current Track by tag name, and adds the Track to
 * the list when its item closes.
 */
package com.bk.lrandom.multilpodcastplayer.business;

import com.bk.lrandom.multilpodcastplayer.models.Track;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLRssItemHandler extends DefaultHandler
{
	private ArrayList<Track> tracks = new ArrayList<Track>();
	private Track track;
	public static final String ITEM_TAG="item";
	public static final String TITLE_TAG="title";
	public static final String DESCRIPTION_TAG="description";
	/**
	 * Compared with qName, prefix included, so the feed must spell the duration element with
	 * exactly this prefix for it to be read.
	 */
	public static final String DURATION_TAG="itunes:duration";
	public static final String AUTHOR_TAG="author";
	public static final String AUDIO_LINK_TAG="enclosure";
	public static final String LINK_TAG="link";
	public static final String URL_ATTR="url";
	public static final String FILE_SIZE_ATTR="length";
	public static final String PUB_DATE_TAG="pubDate";
	/**
	 * Holds only the text seen since the most recent start tag, because startElement replaces it
	 * each time.
	 */
	private StringBuilder tmp;

	public ArrayList<Track> getRssItems()
	{
		return tracks;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
	{
		tmp = new StringBuilder();
		
		if (qName.equalsIgnoreCase(ITEM_TAG))
		{
			track = new Track();
		}
		else
		{
			if (qName.equalsIgnoreCase(AUDIO_LINK_TAG))
			{
				// Enclosure data comes from attributes, not text: url fills both the play path and
				// the download path, and length fills the size. A missing attribute gives null.
				track.setPath(attrs.getValue(URL_ATTR));
				track.setSize(attrs.getValue(FILE_SIZE_ATTR));
				track.setDownloadPath(attrs.getValue(URL_ATTR));
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		tmp.append(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Before the first item, track is null, so channel-level title and description elements
		// are ignored here.
		if (track != null)
		{
			if (qName.equalsIgnoreCase(ITEM_TAG))
			{
				tracks.add(track);
			}
			else if (qName.equalsIgnoreCase(TITLE_TAG))
			{
				// Title text may arrive in several characters calls. The buffer joins them, so the
				// whole title is set here.
				track.setTitle(tmp.toString());
			}
			else if (qName.equalsIgnoreCase(DESCRIPTION_TAG))
			{
				track.setDescription(tmp.toString());
			}
			else if (qName.equalsIgnoreCase(DURATION_TAG))
			{
				track.setDuration(tmp.toString());
			}
			else if (qName.equalsIgnoreCase(AUTHOR_TAG))
			{
				track.setAuthor(tmp.toString());
			}
			else if (qName.equalsIgnoreCase(PUB_DATE_TAG))
			{
				track.setPubDate(tmp.toString());
			}
		}
	}
}
