package com.brimemex.news_module;

import java.io.IOException;
import java.util.ArrayList;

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


	public void parseXml() {

	}

	public ArrayList<NewsProfile> getNewsProfileList() {
		return newsProfileList;
	}

	public static String getDecryptedVersion(String data) {
		// Every "&minus;" sequence is removed from the input, so none reaches the Base64 decoder.
		byte[] hasEndOfFileMinuses = data.replace("&minus;", "").getBytes();
		byte[] base64decodedData = null;
		try {
			base64decodedData = Base64.decode(hasEndOfFileMinuses);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Bytes are turned back into text with the platform default charset.
		return new String(base64decodedData);
	}
}
