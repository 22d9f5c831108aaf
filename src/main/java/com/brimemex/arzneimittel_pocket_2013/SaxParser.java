package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the five element texts into separate lists. They line up by index only if every record
 * has all five elements.
 */
public class SaxParser extends DefaultHandler {
	
	boolean issname;
	boolean isdname;
	boolean isindent;
	boolean istarget;
	boolean ispart;
	
	boolean stringValue;
	boolean arrayValue;
	int count;
	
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
     * A flag set in startElement takes only the first characters() chunk and is then cleared. If
     * SAX splits one text into several chunks, the rest is lost.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    	if(issname){
    		searchnameList.add(new String(ch, start, length));
    		issname = false;
    	}
    	if(isdname){
    		dnamelist.add(new String(ch, start, length));
    		isdname = false;
    	}
    	if(isindent){
    		// Any text other than "true" (case ignored) becomes false.
    		indentslist.add(Boolean.parseBoolean(new String(ch, start, length)));
    		isindent = false;
    	}
    	if(istarget){
    		targetslist.add(new String(ch, start, length));
    		istarget = false;
    	}
    	if(ispart){
    		// A non-numeric part throws here. parseXmL catches it and stops, leaving the lists
    		// partly filled.
    		partlist.add(Integer.parseInt(new String(ch, start, length)));
    		ispart = false;
    	}
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Tag names match case-insensitively.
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
	/**
	 * Runs from the constructor, so the getters hold results as soon as the object exists. Errors
	 * are only printed.
	 */
	private void parseXmL(int file){
		

		this.saxFactory = SAXParserFactory.newInstance();

		try {
			this.parser = saxFactory.newSAXParser();
			parser.parse(myContext.getResources().openRawResource(file), this);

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
