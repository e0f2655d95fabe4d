/*
 * Parses an RSS stream in one SAX pass. A default SAXParserFactory builds the reader, an
 * XMLRssItemHandler collects one Track per item, and its list is returned. Any exception is
 * printed, and the method then returns null instead of a partial list.
 */
package com.bk.lrandom.multilpodcastplayer.business;

import com.bk.lrandom.multilpodcastplayer.models.Track;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLRssItemParser
{
    public static ArrayList<Track> parse(InputStream is)
    {
    	ArrayList<Track> tracks=null;

    	try
    	{
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        SAXParser parser = factory.newSAXParser();
	        XMLReader xmlReader = parser.getXMLReader();
	        XMLRssItemHandler xmlRssItemHandler = new XMLRssItemHandler( );
	
	        xmlReader.setContentHandler(xmlRssItemHandler);
	        xmlReader.parse(new InputSource(is));
	
	        // This line is reached only after a parse without exceptions, so callers must check
	        // the result for null.
	        tracks = xmlRssItemHandler.getRssItems();
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}

        return tracks;
    }
}
