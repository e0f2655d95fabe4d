/*
 * Collects Channel objects while a SAX parser walks the document. startElement resets the text
 * buffer and opens a new Channel at each channel tag, characters appends text, and endElement
 * copies the buffered text into the open Channel's title or link. When a channel tag closes,
 * endElement adds the Channel to the list, which getChannels returns once parsing is done.
 */
package com.bk.lrandom.multilpodcastplayer.business;

import com.bk.lrandom.multilpodcastplayer.models.Channel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one Channel per channel element of the bundled channel list, with its
 * title and feed link.
 */
public class XMLChannelHandler extends DefaultHandler
{
	private ArrayList<Channel> channels = new ArrayList<Channel>();
	private Channel channel;
	public static final String CHANNEL_TAG="channel";
	public static final String TITLE_TAG="title";
	public static final String LINK_TAG="link";
	private StringBuilder tmp;

	public ArrayList<Channel> getChannels()
	{
		return channels;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
	{
		// Reset at every start tag, so at an end tag the buffer holds only the text that came
		// after the most recent start tag.
		tmp = new StringBuilder();

		if (qName.equalsIgnoreCase(CHANNEL_TAG))
		{
			channel = new Channel();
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
		// Before the first channel tag there is no Channel, so any title or link that comes
		// earlier is ignored.
		if (channel != null)
		{
			if (qName.equalsIgnoreCase(CHANNEL_TAG))
			{
				channels.add(channel);
			}
			else if (qName.equalsIgnoreCase(TITLE_TAG))
			{
				channel.setTitle(tmp.toString().trim());
			}
			else if (qName.equalsIgnoreCase(LINK_TAG))
			{
				channel.setLink(tmp.toString().trim());
			}
		}
	}
}
