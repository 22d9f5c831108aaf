/*
 * Parses an XML raw resource into five lists, one each for the searchname, dname, indent, target
 * and part elements. The constructor runs the whole parse, so the getters return finished lists
 * right after construction. startElement clears the text buffer and raises the flag for a known
 * element name, ignoring case. characters gathers the text, and endElement stores it in that
 * element's list. A failed parse is only printed, which leaves the lists with whatever was
 * gathered before the failure.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxParser extends DefaultHandler {
	
	/**
	 * Each flag is consumed at the first endElement after it was raised, so these elements are
	 * read as leaves without child elements.
	 */
	boolean issname;
	boolean isdname;
	boolean isindent;
	boolean istarget;
	boolean ispart;
	
	boolean stringValue;
	boolean arrayValue;
	int count;
	StringBuilder text = new StringBuilder();
	
	Context myContext;
	
	SAXParser parser;
	SAXParserFactory saxFactory;
	
	ArrayList<String> searchnameList;
	ArrayList<String> dnamelist;
	ArrayList<Boolean> indentslist;
	ArrayList<String> targetslist;
	ArrayList<Integer> partlist;
	
	public ArrayList<String> getSearchNameList() {
		return searchnameList;
	}
	
	public ArrayList<String> getDisplaynamelist() {
		return dnamelist;
	}
	
	public ArrayList<Boolean> getIndentsList() {
		return indentslist;
	}
	
	public ArrayList<String> getTargetsList() {
		return targetslist;
	}
	
	public ArrayList<Integer> getPartList() {
		return partlist;
	}
	
    public SaxParser(Context myContext, int file) {
		this.myContext = myContext;
		searchnameList = new ArrayList<String>();
		dnamelist = new ArrayList<String>();
		indentslist = new ArrayList<Boolean>();
		targetslist = new ArrayList<String>();
		partlist = new ArrayList<Integer>();
		parseXmL(file);
    }

    /**
     * SAX may split one text into several characters() chunks, so they are joined here and the
     * text of an element is taken when it ends.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    	text.append(ch, start, length);
        super.characters(ch, start, length);
    }

    /**
     * A flag set in startElement takes the whole text of its element, empty if it has none, and
     * is then cleared.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if(issname){
    		searchnameList.add(text.toString());
    		issname = false;
    	}
    	if(isdname){
    		dnamelist.add(text.toString());
    		isdname = false;
    	}
    	if(isindent){
    		// parseBoolean gives true only for "true" in any case; any other text gives false.
    		indentslist.add(Boolean.parseBoolean(text.toString()));
    		isindent = false;
    	}
    	if(istarget){
    		targetslist.add(text.toString());
    		istarget = false;
    	}
    	if(ispart){
    		// Text that is not a plain integer throws NumberFormatException, which ends the parse
    		// and is caught in parseXmL.
    		partlist.add(Integer.parseInt(text.toString()));
    		ispart = false;
    	}
        super.endElement(uri, localName, qName);
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        text.setLength(0);
        if (qName.equalsIgnoreCase("searchname")) {
        	issname = true;
        }
        if (qName.equalsIgnoreCase("dname")) {
        	isdname = true;
        }
        if (qName.equalsIgnoreCase("indent")) {
        	isindent = true;
        }
        if (qName.equalsIgnoreCase("target")) {
        	istarget = true;
        }
        if (qName.equalsIgnoreCase("part")) {
        	ispart = true;
        }
        super.startElement(uri, localName, qName, attributes);
    }
	private void parseXmL(int file){
		

		this.saxFactory = SAXParserFactory.newInstance();

		try {
			this.parser = saxFactory.newSAXParser();
			// try-with-resources closes the stream whether or not parsing succeeds.
			try (InputStream in = myContext.getResources().openRawResource(file)) {
				parser.parse(in, this);
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
