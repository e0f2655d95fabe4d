/*
 * Parses a channel XML stream in one SAX pass. A default SAXParserFactory builds the reader, an
 * XMLChannelHandler receives the events, and that handler's channel list is returned. Any
 * exception is printed, and the method then returns null rather than a partial list.
 */
package com.bk.lrandom.multilpodcastplayer.business;

import com.bk.lrandom.multilpodcastplayer.models.Channel;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLChannelParser
{
    public static ArrayList<Channel> parse(InputStream is)
    {
    	ArrayList<Channel> channels=null;

    	try
    	{
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        SAXParser parser = factory.newSAXParser();
	        XMLReader xmlReader = parser.getXMLReader();
	        XMLChannelHandler xmlChannelHandler = new XMLChannelHandler( );
	
	        xmlReader.setContentHandler(xmlChannelHandler);
	        xmlReader.parse(new InputSource(is));
	
	        // This line is reached only when parsing finished without an exception, so callers
	        // must check for null.
	        channels = xmlChannelHandler.getChannels();
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}

        return channels;
    }
}
