package com.brimemex.news_module;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DOMParserManager {
	private final ArrayList<NewsProfile> newsProfileList;
	String file;
	String encrption = "false";
	NewsDataBaseHandler dbnbHandler;

	public DOMParserManager(String file, NewsDataBaseHandler dbnbHandler, String encryption) {
		this.file = file;
		this.dbnbHandler = dbnbHandler;
		this.encrption = encryption;
		newsProfileList = new ArrayList<NewsProfile>();
		// Runs during construction, so the list from getNewsProfileList is already in its final
		// state when the constructor returns.
		parseXml();
	}


	/**
	 * Each "news" element becomes one profile, built as NewsManager.readJSONFile builds one from an
	 * "All_News" entry. A parse error or missing field stops with the profiles read so far.
	 */
	public void parseXml() {
		try {
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(file)).getElementsByTagName("news");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				String id = getValue(item, "id");
				// Without a database handler no item counts as read.
				boolean news_flag = dbnbHandler != null
						&& dbnbHandler.getNewsReadStatus(id.trim()) == 1;
				newsProfileList.add(new NewsProfile(id, getValue(item, "date"),
						getValue(item, "header"), getValue(item, "content"),
						getValue(item, "type"), news_flag,
						getValue(item, "video_icon_link"),
						getValue(item, "video_download_link")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The first tag element's text, decoded when encrption is "true" in any case. */
	private String getValue(Element item, String tag) {
		String value = item.getElementsByTagName(tag).item(0).getTextContent();
		return encrption.equalsIgnoreCase("true") ? getDecryptedVersion(value) : value;
	}

	public ArrayList<NewsProfile> getNewsProfileList() {
		return newsProfileList;
	}

	public static String getDecryptedVersion(String data) {
		// Every "&minus;" sequence is removed from the input, so none reaches the Base64 decoder.
		byte[] encryptedBytes = data.replace("&minus;", "").getBytes();
		byte[] base64decodedData = null;
		try {
			base64decodedData = Base64.decode(encryptedBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Bytes are turned back into text with the platform default charset.
		return new String(base64decodedData);
	}
}
