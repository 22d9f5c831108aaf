/*
 * Reads a backup document from a string and returns its fields as an ordered list. getXMLData
 * first escapes the text with replaceXMLEnemies so that only the known tag names stay as markup,
 * then parses it with DOM. It takes the text of the first element of each known tag and decodes
 * only the notes text back from the ?NN tokens. The parser objects are instance fields, rebuilt on
 * each call.
 */
package com.brimemex.arzneimittel_pocket_2013;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlParser {

	DocumentBuilderFactory dbf;
	DocumentBuilder db;
	Document doc;
	InputSource is;

	NodeList nodes;
	Element line;
	ArrayList<String> retvalue;

	/**
	 * Direction 0 turns markup characters into ?NN tokens and then restores only the listed tag
	 * names, so everything else becomes plain text inside those elements. Because '&' is replaced
	 * first, "&amp;" becomes "?63amp;", which direction 1 turns back into "&amp;". Any other
	 * direction returns the input unchanged.
	 */
	public String replaceXMLEnemies(String stuffToConvert, int direction) {

		switch (direction) {
		case 0:
			stuffToConvert = stuffToConvert.replace("&", "?63")
					.replace("&amp;", "?63").replace("'", "?66")
					.replace("&apos;", "?66").replace("<", "?60")
					.replace(">", "?62").replace("\"", "?65")
					.replace("&quot;", "?65").replace("?60aap?62", "<aap>")
					.replace("?60/aap?62", "</aap>")
					.replace("?60bbv?62", "<bbv>")
					.replace("?60/bbv?62", "</bbv>")
					.replace("?60chapter_notes?62", "<chapter_notes>")
					.replace("?60/chapter_notes?62", "</chapter_notes>")
					.replace("?60chapter_notes_text?62","<chapter_notes_text>")
					.replace("?60/chapter_notes_text?62","</chapter_notes_text>")
					.replace("?60chapter_bookmarks?62","<chapter_bookmarks>")
					.replace("?60/chapter_bookmarks?62","</chapter_bookmarks>")
					.replace("?60chapter_apotheks?62","<chapter_apotheks>")
					.replace("?60/chapter_apotheks?62","</chapter_apotheks>")
					.replace("?60backup_version?62","<backup_version>")
					.replace("?60/backup_version?62","</backup_version>")
					.replace("?60app_year?62","<app_year>")
					.replace("?60/app_year?62","</app_year>")
					.replace("?60sdpath_used?62","<sdpath_used>")
					.replace("?60/sdpath_used?62","</sdpath_used>")
					.replace("?60sdcard_used?62","<sdcard_used>")
					.replace("?60/sdcard_used?62","</sdcard_used>");
			break;
		case 1:
			// Because the first replace already turns every "?63" into "&", the following "?63"
			// replace finds nothing, and the same holds for "?66" and "?65". Any literal "?60" or
			// "?62" in the original text also comes back as "<" or ">".
			stuffToConvert = stuffToConvert.replace("?63", "&")
					.replace("?63", "&amp;").replace("?66", "\'")
					.replace("?66", "&apos;").replace("?60", "<")
					.replace("?62", ">").replace("?65", "\"")
					.replace("?65", "&quot;");
			break;
		}

		return stuffToConvert;
	}

	/**
	 * Returns, in this order: bookmarks, notes, decoded notes text, apotheks, backup version, app
	 * year, SD path and SD card flag. The last four default to "" or "0" when their tag is absent.
	 */
	public ArrayList<String> getXMLData(String in) {
		retvalue = new ArrayList<String>();

		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			is = new InputSource();

			System.out.println(in);

			in = replaceXMLEnemies(in, 0);
			is.setCharacterStream(new StringReader(in));

			doc = db.parse(is);
			nodes = doc.getElementsByTagName("chapter_bookmarks");
			// The first four tags are required: if one is missing, line is null and the read
			// throws, so the catch below returns only the entries collected so far.
			line = (Element) nodes.item(0);
			retvalue.add(getCharacterDataFromElement(line));

			nodes = doc.getElementsByTagName("chapter_notes");
			line = (Element) nodes.item(0);
			retvalue.add(getCharacterDataFromElement(line));

			nodes = doc.getElementsByTagName("chapter_notes_text");
			line = (Element) nodes.item(0);
			// Only the notes text is turned back from ?NN tokens; the other values are returned in
			// encoded form.
			retvalue.add(replaceXMLEnemies(getCharacterDataFromElement(line), 1));

			nodes = doc.getElementsByTagName("chapter_apotheks");
			line = (Element) nodes.item(0);
			retvalue.add(getCharacterDataFromElement(line));

			nodes = doc.getElementsByTagName("backup_version");
			line = (Element) nodes.item(0);

			if (line != null) {
				retvalue.add(getCharacterDataFromElement(line));
			} else
				retvalue.add("");

			nodes = doc.getElementsByTagName("app_year");
			line = (Element) nodes.item(0);
			if (line != null) {
				retvalue.add(getCharacterDataFromElement(line));
			} else
				retvalue.add("");

			nodes = doc.getElementsByTagName("sdpath_used");
			line = (Element) nodes.item(0);
			if (line != null) {
				retvalue.add(getCharacterDataFromElement(line));
			} else
				retvalue.add("");

			nodes = doc.getElementsByTagName("sdcard_used");
			line = (Element) nodes.item(0);
			if (line != null) {
				retvalue.add(getCharacterDataFromElement(line));
			} else
				retvalue.add("0");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retvalue;

	}

	/**
	 * Looks only at the first child. An empty element, or one whose first child is an element,
	 * gives "". CDATA counts as character data.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "";
	}

}
