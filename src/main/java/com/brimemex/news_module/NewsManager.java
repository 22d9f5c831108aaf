/*
 * Asks a SOAP service whether news for section 0 or 1 has changed, downloads a news file to local
 * storage, and parses that file into NewsProfile objects using settings from a NewsTocBehaviour.
 * getNewsCounter encodes the server's answer as a "status_counter" string. readNewsFile stores the
 * file, and readJSONFile or readXmlFile then build the profile list; readJSONFile also writes each
 * item to the database and prunes that section. The three static fields are shared by every call.
 * The readers take neither the behaviour nor the handler as arguments, so both must be set
 * beforehand, as readNewsFile does.
 */
package com.brimemex.news_module;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NewsManager {

	/**
	 * Replaced on every readJSONFile or readXmlFile call; the same list object is returned to the
	 * caller.
	 */
	static ArrayList<NewsProfile> newsProfiles;
	/**
	 * newsBehaviour is stored by getNewsCounter and readNewsFile, and dbnbHandler only by
	 * readNewsFile; the parsers read both.
	 */
	static NewsTocBehaviour newsBehaviour;
	static NewsDataBaseHandler dbnbHandler;

	/**
	 * The server's status is used only when its counter is above last_news_count; otherwise "0" is
	 * used. Example: last_news_count 5 with a reply of counter "7" and status "1" gives "1_7";
	 * counter "5" gives "0_5". Negative codes mark network failures, and "0_0" marks any other
	 * failure or an unexpected reply shape.
	 */
	public static String getNewsCounter(final int last_news_count,
			NewsTocBehaviour newsBehaviour, int newsSection) {
		NewsManager.newsBehaviour = newsBehaviour;
		String status = "-1_0";
		String methodName = null, soapAction = null, Url = null;
		// Only sections 0 and 1 are mapped, and both share one webservice URL; any other value
		// leaves methodName, soapAction and Url null.
		switch (newsSection) {
			case 0:
				methodName = newsBehaviour.getGetBBNewsMethodName();
				soapAction = newsBehaviour.getSoapActionGetBBNewsStatus();
				Url = newsBehaviour.getWebserviceUrl();
				break;
			case 1:
				methodName = newsBehaviour.getGetAPNewsMethodName();
				soapAction = newsBehaviour.getSoapActionGetAPNewsStatus();
				Url = newsBehaviour.getWebserviceUrl();
				break;
			default:
				break;
		}
		final SoapObject request = new SoapObject(newsBehaviour.getNamespace(),
				methodName);
		request.addProperty("user_data", last_news_count);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport;
		try {
			androidHttpTransport = new HttpTransportSE(Url);
			androidHttpTransport.call(soapAction, envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				if (result != null) {
					System.out.println("CNT:" + result.getPropertyCount());
					// Exactly one property is expected, a JSON text with string fields counter and
					// status; any other property count gives "0_0".
					if (result.getPropertyCount() == 1) {
						String response1 = result.getProperty(0).toString();
						JSONObject jObj = new JSONObject(response1);
						// counter must parse as an int; a NumberFormatException or JSONException
						// reaches the generic catch and gives "0_0".
						int last_news_id = Integer.parseInt(jObj
								.getString("counter"));
						if (last_news_id <= last_news_count) {
							response1 = "0";
						} else {
							response1 = jObj.getString("status");
						}
						status = response1 + "_"
								+ jObj.getString("counter");

					} else {
						status = "0_0";
					}
				} else {
					status = "0_0";
				}
			} else {
				status = "0_0";
			}
		} catch (SocketTimeoutException e) {
			// a read timeout keeps the initial "-1_0" status
		} catch (ConnectTimeoutException e) {
			// The connect timeout is caught before the broader ConnectException, so it maps to -2
			// and a refused connection maps to -3.
			status = "-2_0";
		} catch (ConnectException e) {
			status = "-3_0";
		} catch (Exception e) {
			e.printStackTrace();
			status = "0_0";
		}
		return status;
	}

	/**
	 * Only fileReadOption 2 does anything: it streams the body at query_string into filepath. On a
	 * timeout, bad URL or I/O error, the partly written file is deleted and nothing is reported,
	 * so the file's presence is the only sign of success.
	 */
	public static void readNewsFile(String query_string, String filepath,
			int fileReadOption, NewsDataBaseHandler dbnbHandler,
			NewsTocBehaviour newsBehaviour, String newsSection) {
		NewsManager.newsBehaviour = newsBehaviour;
		NewsManager.dbnbHandler = dbnbHandler;
		switch (fileReadOption) {
			case 2: {
				OutputStream output = null;
				InputStream input = null;
				File file = null;
				try {
					URL url = new URL(query_string);
					System.out.println("url: " + url);
					HttpURLConnection c = (HttpURLConnection) url
							.openConnection();
					c.connect();
					input = new BufferedInputStream(
							url.openStream());
					file = new File(filepath);
					String path = file.getAbsolutePath();
					// The parent folder comes from the absolute path, e.g. /data/x/news.json gives
					// /data/x; mkdir creates only that last level.
					String folderpath = path.substring(0,
							path.lastIndexOf(File.separator));
					System.out.println("path absolute:" + path);
					System.out.println("path filepath:" + folderpath);
					File folder = new File(folderpath);
					if (folder.exists() == false)
						folder.mkdir();

					new File(filepath).createNewFile();
					output = new FileOutputStream(filepath);
					byte data[] = new byte[1024];
					int count;
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}
					output.close();
					input.close();
					break;
				} catch (ConnectTimeoutException e) {
					if (file != null)
						file.delete();
					break;
				} catch (MalformedURLException e) {
					if (file != null)
						file.delete();
					break;
				} catch (IOException e) {
					if (file != null)
						file.delete();
					break;
				} finally {
					try {
						if (input != null)
							input.close();
						if (output != null)
							output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			default:
		}
	}

	/**
	 * Parsing uses newsBehaviour's encryptedData flag. Afterwards "&lt;" and "&gt;" in each
	 * description are turned back into angle brackets. The list is also kept in newsProfiles.
	 */
	public static ArrayList<NewsProfile> readXmlFile(String filepath) {
		/*
		 * fetch details of all news from DOM parser
		 * and there content from description tag
		 */
		DOMParserManager pMan = new DOMParserManager(filepath,
				NewsManager.dbnbHandler, newsBehaviour.getencryptedData());
		// The loop below edits the same profile objects that the parser returned.
		newsProfiles = pMan.getNewsProfileList();
		for (int i = 0; i < newsProfiles.size(); i++) {
			StringBuilder descrip = new StringBuilder(
					newsProfiles.get(i).description);
			descrip.replace( 0, descrip.length(), descrip.toString().replaceAll(
							"&lt;", "<"));
			descrip.replace(0, descrip.length(), descrip.toString().replaceAll(
							"&gt;", ">"));
			newsProfiles.get(i).setDescription(descrip.toString());
		}
		return newsProfiles;
	}

	/**
	 * Reads the All_News array at filepath, records each item in the database under newsSection,
	 * then passes this file's quoted id list to deleteOldNews. A missing file gives an empty list
	 * and no database change. newsSection must be an integer string, because only JSONException is
	 * caught.
	 */
	public static ArrayList<NewsProfile> readJSONFile(String filepath,
			String newsSection) {
		File file = new File(filepath);
		System.out.println("path file:" + file.getAbsolutePath());
		String newsIDListToDelete = "";
		NewsProfile newsProfile;
		if (file.exists() == true) {
			try {
				newsProfiles = new ArrayList<>();
				JSONObject jObj = new JSONObject(getJsonString(file));
				JSONArray settings = jObj.getJSONArray("All_News");
				// When encryptedData equals "true" (ignoring case), every field is passed through
				// getDecryptedVersion; otherwise the fields are used as they are.
				if (newsBehaviour.getencryptedData().equalsIgnoreCase("true")) {
					for (int i = 0; i < settings.length(); i++) {
						JSONObject newsObj = settings.getJSONObject(i);
						boolean news_flag;
						// An item counts as read only when the stored status is exactly 1; the
						// decoded id is trimmed for this lookup but kept untrimmed in the profile.
						if (dbnbHandler.getNewsReadStatus(getDecryptedVersion(newsObj
								.getString("id")).trim()) == 1) {
							news_flag = true;
						} else {
							news_flag = false;
						}
						newsProfile = new NewsProfile(
								getDecryptedVersion(newsObj.getString("id")),
								getDecryptedVersion(newsObj.getString("date")),
								getDecryptedVersion(newsObj
										.getString("header")),
								getDecryptedVersion(newsObj
										.getString("content")),
								getDecryptedVersion(newsObj.getString("type")),
								news_flag,
								getDecryptedVersion(newsObj
										.getString("video_icon_link")),
								getDecryptedVersion(newsObj
										.getString("video_download_link")));
						newsProfiles.add(newsProfile);
						// The database gets the description before the &lt;/&gt; unescaping below,
						// and null for both video fields.
						dbnbHandler.addNewsToolNewsItem(
								newsProfile.getId(),
								newsSection,
								newsProfile.getDate(),
								newsProfile.getTitle(),
								newsProfile.getDescription(),
								newsProfile.getType(),
								null,
								null,
								dbnbHandler.getNewsReadStatus(newsProfile
										.getId()));
					}
				} else {
					for (int i = 0; i < settings.length(); i++) {
						JSONObject newsObj = settings.getJSONObject(i);
						boolean news_flag;
						if (dbnbHandler.getNewsReadStatus(newsObj
								.getString("id").trim()) == 1) {
							news_flag = true;
						} else {
							news_flag = false;
						}
						newsProfile = new NewsProfile(newsObj.getString("id"),
								newsObj.getString("date"),
								newsObj.getString("header"),
								newsObj.getString("content"),
								newsObj.getString("type"),
								news_flag,
								newsObj.getString("video_icon_link"),
								newsObj.getString("video_download_link"));
						newsProfiles.add(newsProfile);
						dbnbHandler.addNewsToolNewsItem(
								newsProfile.getId(),
								newsSection,
								newsProfile.getDate(),
								newsProfile.getTitle(),
								newsProfile.getDescription(),
								newsProfile.getType(),
								null,
								null,
								dbnbHandler.getNewsReadStatus(newsProfile
										.getId()));
					}
				}
				// Builds comma-separated single-quoted ids: ids a and O'b give 'a','O''b'. With no
				// items the list stays empty.
				for (int i = 0; i < newsProfiles.size(); i++) {
					StringBuilder descrip = new StringBuilder(
							newsProfiles.get(i).description);
					descrip.replace( 0, descrip.length(),
									descrip.toString().replaceAll("&lt;", "<"));
					descrip.replace( 0, descrip.length(),
									descrip.toString().replaceAll("&gt;", ">"));
					newsProfiles.get(i).setDescription(descrip.toString());
					if (i == newsProfiles.size() - 1) {
						newsIDListToDelete += "'"
								+ quoteLiteralContent(newsProfiles.get(i).id)
								+ "'";
					} else {
						newsIDListToDelete += "'"
								+ quoteLiteralContent(newsProfiles.get(i).id)
								+ "',";
					}
				}
				// A JSONException skips this delete and returns the profiles added before the
				// failure.
				dbnbHandler.deleteOldNews(Integer.parseInt(newsSection),
						newsIDListToDelete);
			} catch (JSONException e) {
				System.out.println(e.getMessage());
			}
		} else {
			newsProfiles = new ArrayList<>();
		}
		return newsProfiles;
	}

	/**
	 * Doubles each single quote so the id fits inside a quoted literal; null becomes an empty
	 * string.
	 */
	private static String quoteLiteralContent(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	/**
	 * Appends \n after every line read, so CRLF endings become LF. On any failure it logs and
	 * returns null, because jString is set only after the whole read.
	 */
	public static String getJsonString(File file) {
		String jString = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			jString = sb.toString();
			reader.close();

		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		return jString;
	}

	/**
	 * "&minus;" is removed before decoding. Both the bytes in and the resulting string use the
	 * platform default charset.
	 */
	public static String getDecryptedVersion(String str) {
		str = str.replace("&minus;", "");
		byte[] encryptedBytes = str.getBytes();
		byte[] decryptedValue = null;
		try {
			decryptedValue = Base64.decode(encryptedBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(decryptedValue);
	}

}
