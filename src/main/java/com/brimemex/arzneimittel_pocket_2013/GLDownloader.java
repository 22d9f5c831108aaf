/*
 * Downloads a list of guideline archives over HTTP one after another, saves each to a temporary
 * file, renames it to a zip, unpacks it into a target folder and reports per-item success back to
 * the calling activity. onCreate reads the request extras and checks storage on a worker thread,
 * then posts startDownload, which builds the DownloadItemInfos list and runs one GLDownloadManager
 * task per item. Each task's onPostExecute either moves to the next index, starts the same item
 * again, or ends the activity with a result. The activity and its tasks share the fields
 * taskState, gltodownload, taskCancelled and isliveconnection. A connectivity receiver restarts a
 * task that stopped for lack of a network.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Ends with result code 1 when every item is handled, or with result code 0 plus the extras
 * "downloaded_states" (one 0/1 per item) and "from_case" (the task state that ended it).
 */
public class GLDownloader extends Activity implements View.OnClickListener {
	// < >--------------------------GLOBAL VARIABLES SECTION------------------------------<
	public static final int MAX_RETRIES = 150;
	private final boolean maintainLog = true;
	// RETRY CONNECTION VARIABLES
	public static final int RETRY = 0x00a;
	/**
	 * Delay in seconds; retry() multiplies it by 1000 for Thread.sleep, giving a 20 second pause
	 * on the background thread.
	 */
	public static final int MAX_DELAY = 20;
	/**
	 * PROGRESS DIALOG
	 */
	ProgressDialog progressdialog;
	/**
	 * TASK INSTANCES
	 */
	private GLDownloadManager fDownloadManager;
	/**
	 * DERIVED DATA
	 */
	private String unzipfolder;
	/**
	 * DOWNLOAD SOURCE AND MINIMUM SIZE REQUIRED
	 */
	public static final String contentzipUrl = "https://content.example/2014/android/arzneimittel_pocket/2014/v1.0/data_fachinformation/";
	public static final String contentExtension = ".zip";
	/**
	 * Free-space threshold in bytes (52428800 = 50 × 1024 × 1024), compared with
	 * FileManager.getAvailableBytes before any download starts.
	 */
	public static long minimumSize = 52428800;
	// </
	private ArrayList<DownloadItemInfo> DownloadItemInfos;
	private DownloadItemInfo activeDownloadItemInfo;
	/**
	 * SYSTEM VARIABLES
	 */
	private String url;
	private PowerManager powerMgr;
	private PowerManager.WakeLock wakeLock;
	private HttpResponse ReponseAlpha;
	private InputStream inputAlpha;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private LayoutInflater inflater;
	private ContextThemeWrapper wrapper;
	private File output;
	private FileOutputStream fOut;
	private Header header;
	private StatusLine statusLine;
	private HttpGet httpgetRequest;
	private AndroidHttpClient client;
	private int byteCount, dwnloadLen;
	private long filesize;
	private String exception = "empty";
	/**
	 * instances counts task restarts after a failed run and is compared with MAX_RETRIES;
	 * responseStatus holds the HTTP status code divided by 100.
	 */
	private int responseStatus, instances = 0;
	String extractionPath;
	boolean mobileconnectionallowed, isliveconnection, taskCancelled;
	// Internet and NETWORK CONNECTIVITY
	private WifiManager wifiManager;
	private NetworkMonitor networkMonitor;
	private IntentFilter intentFilter;
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo nwInfo;
	// PROGRESS UI
	private String datatransferred, datasize, downloadingchapter;
	boolean glshown;
	// Task State
	private int taskState = 0, gltodownload = 0;
	/**
	 * True when a partial temporary file already existed and a Range request was sent, so a 206
	 * reply is appended to it.
	 */
	private boolean resumeddownload = false;
	// Intent
	Intent requestIntent;
	// >------------------------GLOBAL VARIABLES SECTION END--------------------------<>

	// <------------------------GUIDELINES VARIABLES SECTION---------------------------<

	ArrayList<String> downloadGlnames;
	/**
	 * downloadGlnos, downloadGlnames and downloadGlversions are parallel lists from the intent,
	 * where index i describes one item; downloadGlStates is filled only when a result is sent.
	 */
	ArrayList<Integer> downloadGlnos;
	ArrayList<Integer> downloadGlversions;
	ArrayList<Integer> downloadGlStates;

	// >------------------------GUIDELINES VARIABLES SECTION END-----------------------<

	/**
	 * Disable Back key
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}

	/**
	 * Remove the wake lock from the processor
	 */
	@Override
	protected void onDestroy() {
		/*
		 * Release the wakeLock and finish the activity
		 */
		if (wakeLock != null)
			wakeLock.release();
		// The wake lock taken in startDownload and the HTTP client are released only here.
		if (client != null)
			client.close();
		this.finish();
		super.onDestroy();
	}

	// <------------------------TASK MANAGEMENT SECTION---------------------------------<
	public boolean isTaskCancelled() {
		return taskCancelled;
	}

	// >------------------------TASK MANAGEMENT SECTION---------------------------------<

	// <------------------------PROGRESS DIALOG SECTION---------------------------------<

	public ProgressDialog createProgressDialog(Context context) {
		// Builds the custom dialog whose text view sets taskCancelled when tapped; showProgress
		// uses a plain ProgressDialog and replaces the progressdialog reference instead.
		progressdialog = new MyProgressDialog(context);
		progressdialog.setIndeterminate(true);
		progressdialog.setCancelable(false);
		return progressdialog;
	}

	public void showProgress(int message) {
		// Both overloads show a new non-titled dialog on the themed wrapper, so wrapper must
		// already be set, as onCreate does before its first call.
		progressdialog = ProgressDialog.show(wrapper, "", getString(message));
	}

	public void showProgress(String message) {
		progressdialog = ProgressDialog.show(wrapper, "", message);
	}

	public void quitProgress() {
		if (progressdialog != null)
			progressdialog.dismiss();
	}

	// >------------------------PROGRESS DIALOG SECTION END-----------------------------<

	// <------------------------GUIDELINES DOWNLOADER SECTION---------------------------<
	private final Runnable fireDownload = new Runnable() {
		// Posted to the UI thread by analyseSDCard when a card with enough free space is present;
		// swaps the analysing dialog for the downloading one.
		@Override
		public void run() {
			quitProgress();
			showProgress(getString(R.string.state_downloading));
			// START THE DOWNLOAD
			startDownload(downloadGlnos, downloadGlnames, downloadGlversions);
		}
	};

	private final Runnable abortDownload = new Runnable() {
		@Override
		public void run() {
			quitProgress();
			// 404 is used as the from_case value when no SD card is found.
			sendDownloadFailed(404);
		}
	};

	private final Runnable cancelDownload = new Runnable() {
		@Override
		public void run() {
			quitProgress();
			// 405 is used as the from_case value when the card has no more than minimumSize bytes
			// free.
			sendDownloadFailed(405);
		}
	};

	public void analyseSDCard() {
		// Runs on the worker thread started in onCreate, so each outcome is posted to the UI
		// thread with runOnUiThread rather than touching dialogs directly.
		if (fileManager.isHavingSDCard()) {
			if (fileManager.getAvailableBytes() > minimumSize) {
				runOnUiThread(fireDownload);
			} else {
				runOnUiThread(cancelDownload);
			}

		} else {
			runOnUiThread(abortDownload);
		}
	}

	private FileManager fileManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestIntent = getIntent();
		// The folder path, item lists and mobile-data flag all come from the starting intent; a
		// missing list extra leaves its field null.
		extractionPath = requestIntent.getStringExtra("extracted_folder_path");

		downloadGlnos = requestIntent.getIntegerArrayListExtra("gl_numbers");
		downloadGlnames = requestIntent.getStringArrayListExtra("gl_names");
		downloadGlversions = requestIntent.getIntegerArrayListExtra("gl_data_versions");
		mobileconnectionallowed = requestIntent.getBooleanExtra("mobileconnectionallowed", false);
		fileManager = new FileManager(GLDownloader.this);
		// ◄♥═══════ SET DIALOG'S THEME ══════♥►
		wrapper = DialogWrapper.getThemeForDefaultDialog(GLDownloader.this);
		// ◄♥═════ END SETTING DIALOG'S THEME ════♥►
		showProgress(R.string.analyse_sd_card);
		// Keeps the storage checks off the UI thread while the "analysing" dialog is visible.
		new Thread() {
			public void run() {
				analyseSDCard();
			};
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, so the connectivity receiver is only registered while the activity
		// is in the foreground.
		unregisterNetWorkMonitor();
	}

	/**
	 * Function to start the download
	 */
	public void startDownload(ArrayList<Integer> downloadGLNO, ArrayList<String> downloadGLNames, ArrayList<Integer> dowonloadGLVersions) {
		/*
		 * Intialize interactive variables
		 */

		int downloadItemsLen = downloadGLNO.size();
		taskCancelled = false;
		// With no items there is nothing to fetch: the activity finishes at once with result code
		// 1.
		if (downloadItemsLen > 0) {
			resetDownload();
			/*
			 * REGISTER THE RECEIVER
			 */
			registerNetworkMonitor();
			/*
			 * Keep the CPU awake during the download
			 */
			powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen may be off; it is
			// acquired once per startDownload and released in onDestroy.
			wakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ESC");
			wakeLock.acquire();
			/*
			 * Create a new connection and start the download updating the interface
			 */
			DownloadItemInfos = new ArrayList<>();
			// Reads index dl from all three lists, so the version and name lists must be at least
			// as long as the number list; each item starts with downloaded_state 0.
			for (int dl = 0; dl < downloadItemsLen; dl++) {
				activeDownloadItemInfo = new DownloadItemInfo();
				activeDownloadItemInfo.data_version = dowonloadGLVersions.get(dl);
				activeDownloadItemInfo.guidelineNo = downloadGLNO.get(dl);
				activeDownloadItemInfo.guidelineName = downloadGLNames.get(dl);
				activeDownloadItemInfo.downloaded_state = 0;
				DownloadItemInfos.add(activeDownloadItemInfo);
			}

			// One client is shared by every task run for all items and is closed in onDestroy.
			client = AndroidHttpClient.newInstance("Android", this);

			fDownloadManager = new GLDownloadManager();
			fDownloadManager.execute();
		} else {
			setResult(1, requestIntent);
			this.finish();
		}
	}

	/**
	 * Reset the data elements
	 */
	public void resetDownload() {
		// Clears the restart counter and last status so a fresh startDownload begins with a full
		// MAX_RETRIES budget.
		instances = 0;
		responseStatus = 0;
		taskState = 0;
	}

	public void destroyDownloadTools() {
		/*
		 * Abort the ongoing connection and clear the variables
		 */
		if (httpgetRequest != null)
			httpgetRequest.abort();
		// Aborting the request and dropping the response and stream references lets the next task
		// start from a clean state; the file stream is flushed and closed so bytes already written
		// stay on disk for a later Range resume.
		httpgetRequest = null;
		if (inputAlpha != null)
			inputAlpha = null;
		if (ReponseAlpha != null)
			ReponseAlpha = null;
		if (fOut != null) {
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	int no_internet = 0;

	/**
	 * Counts calls to retry(); together with RETRY it limits how many failed runs wait before
	 * restarting.
	 */
	int no_retry_instances;

	public void retry() {
		/*
		 * Increment the number of retries made
		 */
		no_retry_instances++;
		/*
		 * Wait before retrying
		 */
		try {
			// Blocks the calling thread, which is the AsyncTask background thread, before
			// doInBackground returns false and onPostExecute starts a new task.
			Thread.sleep(MAX_DELAY * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function to Pass the response
	 */

	public void sendDResponse(int taskState) {
		quitProgress();
		// Collects each item's downloaded_state in list order, e.g. three items where only the
		// first unzipped give [1, 0, 0], and returns them with the ending state and result code 0.
		dwnloadLen = DownloadItemInfos.size();
		downloadGlStates = new ArrayList<Integer>();
		for (int dlc = 0; dlc < dwnloadLen; dlc++) {
			downloadGlStates.add(DownloadItemInfos.get(dlc).downloaded_state);
		}
		requestIntent.putIntegerArrayListExtra("downloaded_states", downloadGlStates);
		requestIntent.putExtra("from_case", taskState);
		setResult(0, requestIntent);
		finish();
	}

	public void sendDownloadFailed(int taskState) {
		quitProgress();
		// Sends whatever downloadGlStates currently holds instead of rebuilding it from
		// DownloadItemInfos.
		requestIntent.putIntegerArrayListExtra("downloaded_states", downloadGlStates);
		requestIntent.putExtra("from_case", taskState);
		setResult(0, requestIntent);
		finish();
	}

	public void cleanData() {
		if (output != null)
			output.delete();
	}

	public void logStatus(String status) {
		// Writes status text into whichever progress dialog the progressdialog field currently
		// points to.
		if (maintainLog) {// CHECK TO TOGGLE LOGS
			if (progressdialog != null)
				progressdialog.setMessage(status);
		}
	}

	private void setFIDownloadUI(int recievedBytes, int mode) {
		switch (mode) {
		case -2:
			logStatus(getString(R.string.connecting_status));
			break;
		case -1:
			logStatus(getString(R.string.waiting_connection));
			break;
		case 0:
			downloadingchapter = activeDownloadItemInfo.guidelineName;
			// Converts bytes to megabytes, e.g. 3670016 bytes / 1048576 = 3.5, formatted "3.50"
			// and then shown as "3,50 MB" after the dot is replaced.
			datatransferred = String.format("%.2f", recievedBytes / 1048576.0f) + " MB";
			datatransferred = datatransferred.replace(".", ",");// GERMAN DECIMAL SEPARATOR
			datasize = String.format("%.2f", filesize / 1048576.0f) + " MB";
			datasize = datasize.replace(".", ",");// GERMAN DECIMAL SEPARATOR
			downloadingchapter = getString(R.string.downloading_status) + " (" + datatransferred + "/" + datasize + ")";
			logStatus(downloadingchapter);
			break;

		case 3:
			logStatus(getString(R.string.verifying_data));
			break;
		case 90:
			logStatus(getString(R.string.no_internet_connection));
			// Each published 90 increments this counter; doInBackground returns false for a lost
			// connection while it is below 100 and true afterwards.
			no_internet++;
			break;
		case 506:
			logStatus(getString(R.string.cancelling_download));
			break;
		}
	}

	// ◄♦♦════════ NETWORK MONITOR CLASS ════════♦♦►
	public class NetworkMonitor extends BroadcastReceiver {
		@Override
		/**
		 * Every time the state of a network is altered, the network state is polled and an
		 * interrupted download is restarted when a usable connection is available.
		 */
		public void onReceive(Context context, Intent intent) {
			// checking connection
			pollNetworkState();
		}
	}

	public void registerNetworkMonitor() {
		/*
		 * Register the receiver
		 */
		if (networkMonitor == null) {
			// Listens for both general connectivity changes and Wi-Fi state changes; each
			// broadcast calls pollNetworkState.
			networkMonitor = new NetworkMonitor();
		}
		intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(networkMonitor, intentFilter);
	}

	@Override
	protected void onResume() {
		registerNetworkMonitor();
		super.onResume();
	}

	public void unregisterNetWorkMonitor() {
		/*
		 * Unregister the receiver
		 */
		if (networkMonitor != null) {
			unregisterReceiver(networkMonitor);
			// Clearing the reference makes a second unregister call a no-op and lets
			// registerNetworkMonitor create a fresh receiver.
			networkMonitor = null;
		}
	}

	public void pollNetworkState() {
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		isliveconnection = false;
		if (mConnectivityManager == null) {
			isliveconnection = false;
		} else {
			nwInfo = mConnectivityManager.getActiveNetworkInfo();
			if (nwInfo != null) {
				// Wi-Fi counts as usable whenever it is connected; mobile data counts only if the
				// intent allowed it, and any other network type counts as offline.
				if (nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// if a WIFI connection is available
					isliveconnection = nwInfo.isConnected();
				} else if (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE && mobileconnectionallowed == true) {
					// if MOBILE connection is available
					isliveconnection = nwInfo.isConnected();
				} else {
					isliveconnection = false;
				}

				if (isliveconnection) {
					// -----IS CONNECTED
					isliveconnection = true;
					// Only a task that stopped with state 90 or 91 is restarted here, counting as
					// one more instance; other states are left to onPostExecute.
					if (taskState == 90 || taskState == 91) {
						instances++;
						taskState = 0;
						taskCancelled = false;
						fDownloadManager = new GLDownloadManager();
						fDownloadManager.execute();
					}
				} else {
					isliveconnection = false;
				}
			} else {
				isliveconnection = false;
			}
		}
	}

	public void setNetworkState() {
		/*
		 * Swap the wifi state code
		 */
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// Inverts the current Wi-Fi enabled setting.
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		} else {
			wifiManager.setWifiEnabled(true);
		}

	}

	public void checkConnection() {
		// Same classification as pollNetworkState without restarting anything; doInBackground
		// calls it before each step and reads isliveconnection right after.
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		isliveconnection = false;
		if (mConnectivityManager == null) {
			isliveconnection = false;
		} else {
			nwInfo = mConnectivityManager.getActiveNetworkInfo();
			if (nwInfo != null) {
				if (nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// if a WIFI connection is available
					isliveconnection = nwInfo.isConnected();
				} else if (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE && mobileconnectionallowed == true) {
					// if MOBILE connection is available
					isliveconnection = nwInfo.isConnected();
				} else {
					isliveconnection = false;
				}
			} else {
				isliveconnection = false;
			}
		}
	}

	// ◄♦♦════════ END NETWORK MONITOR CLASS ══════♦♦►
	public class GLDownloadManager extends AsyncTask<Void, Integer, Boolean> {// TASK FOR DOWNLOADING
		private byte[] buffer;
		private int bytesRead;

		@Override
		protected Boolean doInBackground(Void... params) {
			// Mode -1 shows the "waiting for connection" text until a request is made.
			publishProgress(-1);
			// ◄♥═══════ Get the item to download ══════♥►
			activeDownloadItemInfo = new DownloadItemInfo();
			// The item at gltodownload is reused by restarts and only advances after a finished
			// item in onPostExecute.
			activeDownloadItemInfo = DownloadItemInfos.get(gltodownload);
			// ◄♥════════SET URL AND File name and downloading items for the connection══════♥►
			fileManager.createFolderonsdcard(extractionPath);
			// The system property "fachinfo.url" can replace the base address; the file name is
			// the guideline number plus ".zip", e.g. number 7 gives base + "7.zip".
			url = System.getProperty("fachinfo.url", contentzipUrl) + activeDownloadItemInfo.guidelineNo + contentExtension;
			checkConnection();
			if (isTaskCancelled() == true) {
				taskState = 506;
				publishProgress(taskState);
				return false;
			}
			exception = "";
			try {
				if (isliveconnection == true) {
					httpgetRequest = new HttpGet(url);
					// The partial download lives under the app's external files directory as
					// temp_data_<number>.obb and survives failed runs so the next run can resume.
					output = new File(getExternalFilesDir("") + File.separator + "temp_data_" + activeDownloadItemInfo.guidelineNo + ".obb");
					if (output.exists()) {
						// ---- there are still some bytes to be downloaded, so ask for them
						httpgetRequest.addHeader("Range", "bytes=" + output.length() + "-");
						resumeddownload = true;
					} else {
						// Start a new download
						output.createNewFile();
						resumeddownload = false;
					}
				} else {
					destroyDownloadTools();
					taskState = 90;
					publishProgress(taskState);
					// While fewer than 100 offline events were counted, returning false with state
					// 90 makes onPostExecute send the result; the receiver can also restart the
					// task once a network returns.
					if (no_internet < 100) {
						return false;
					}
					return true;
				}
				// ►♣═════Send the status of the connection while we are trying to connect to the server ══════♣◄
				publishProgress(-2);
				checkConnection();
				// ►♣═════ Cancel the Connection attempt, if the task was cancelled ══════♣◄
				if (isTaskCancelled()) {
					taskState = 506;
					publishProgress(taskState);
					return false;
				}
				if (isliveconnection == true) {
					// ►♣═════ Send a request and write the results as it details in the response ══════♣◄
					ReponseAlpha = client.execute(httpgetRequest);
				} else {
					destroyDownloadTools();
					taskState = 90;
					publishProgress(taskState);
					if (no_internet < 100) {
						return false;
					}
					return true;
				}
				// Mode 2 matches no case in setFIDownloadUI, so the dialog text stays unchanged
				// for states 501–503.
				if (ReponseAlpha == null) {
					destroyDownloadTools();
					taskState = 503;
					publishProgress(2);
					// Terminate everything and Retry
					if (no_retry_instances < RETRY) {
						retry();
					}
					return false;
				}
				statusLine = ReponseAlpha.getStatusLine();
				responseStatus = statusLine.getStatusCode();
				// Integer division keeps only the status class, e.g. 206 → 2 and 404 → 4, which
				// the switch below maps to states 81–85.
				responseStatus = responseStatus / 100;
				exception = statusLine.getReasonPhrase();// The Exception
				// according to the state of the connection

				switch (responseStatus) {
				case 1: {// HTTP/1.1 INFORMATIONAL
					destroyDownloadTools();
					taskState = 81;
					return true;
				}
				// Only a 2xx status lets the code go on to read the body; other classes end the
				// run with a returned state.
				case 2: {
					taskState = 82;
				}
					break;
				case 3: {// 3xx redirect
					destroyDownloadTools();
					taskState = 83;
					return true;
				}
				case 4: {// 4xx client error
					destroyDownloadTools();
					taskState = 84;
					return true;
				}
				case 5: {// 5xx server error
					destroyDownloadTools();
					taskState = 85;
					return true;
				}
				}
				checkConnection();
				if (isTaskCancelled() == true) {
					taskState = 506;
					publishProgress(taskState);
					return false;
				}
				if (isliveconnection == true) {
					// Filesize of the response
					header = ReponseAlpha.getFirstHeader("Content-Length");

					if (header == null) {
						destroyDownloadTools();
						taskState = 502;
						publishProgress(2);
						// Terminate everything and Retry
						if (no_retry_instances < RETRY) {
							retry();
						}
						return false;
					}
					// Content-Length covers only this response; a value of 0 or 1 is treated as an
					// empty reply and ends the run with state 501.
					filesize = Long.parseLong(header.getValue());
					if (filesize <= 1) {
						destroyDownloadTools();
						taskState = 501;
						publishProgress(2);
						// Terminate everything and Retry
						if (no_retry_instances < RETRY) {
							retry();
						}
						return false;
					}
				} else {
					destroyDownloadTools();
					taskState = 90;
					publishProgress(taskState);
					if (no_internet < 100) {
						return false;
					}
					return true;
				}
				checkConnection();
				if (isTaskCancelled() == true) {
					taskState = 506;
					publishProgress(taskState);
					return false;
				}

				if (isliveconnection == true) {
					inputAlpha = ReponseAlpha.getEntity().getContent();
					byteCount = 0;
					// A 206 reply to a Range request is appended, and the old length is added to
					// both totals, e.g. 10000000 on disk plus Content-Length 5000000 gives
					// filesize 15000000 with byteCount starting at 10000000; any other reply
					// rewrites the file from zero.
					if (resumeddownload && statusLine.getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
						fOut = new FileOutputStream(output, true);
						filesize = filesize + output.length();
						byteCount += output.length();
					} else {
						fOut = new FileOutputStream(output);
					}
					buffer = new byte[1024 * 4];
					bytesRead = -1;
					try {
						checkConnection();
						if (isTaskCancelled() == true) {
							taskState = 506;
							publishProgress(taskState);
							return false;
						}
						// Cancellation is checked once per 4 KB buffer, and every write publishes
						// mode 0 so the UI shows byteCount against filesize.
						while ((bytesRead = inputAlpha.read(buffer)) != -1) {
							if (isTaskCancelled() == true) {
								taskState = 506;
								publishProgress(taskState);
								return false;
							}
							if (isliveconnection == true) {
								fOut.write(buffer, 0, bytesRead);
								byteCount += bytesRead;
								publishProgress(0);
							} else {
								destroyDownloadTools();
								taskState = 90;
								publishProgress(taskState);
								if (no_internet < 100) {
									return false;
								}
								return true;
							}
						}
						fOut.flush();
						fOut.close();
					} catch (Exception e) {
						destroyDownloadTools();
						taskState = 500;
						publishProgress(taskState);
						return false;
					}
				} else {
					destroyDownloadTools();
					taskState = 90;
					publishProgress(taskState);
					if (no_internet < 100) {
						return false;
					}
					return true;
				}
			} catch (ConnectTimeoutException e) {
				// A connect timeout returns true with state 505, which onPostExecute reports
				// without restarting.
				taskState = 505;
				destroyDownloadTools();
				return true;
			} catch (Exception ex) {
				// Any other failure returns false with state 504, so onPostExecute restarts the
				// item while instances stays below MAX_RETRIES.
				exception = ex.getMessage();

				destroyDownloadTools();
				taskState = 504;
				return false;
			} finally {
				// Runs on every exit from the try block, including the early returns, so the
				// stream is closed before the file is renamed or resumed.
				destroyDownloadTools();
			}
			destroyDownloadTools();
			taskState = 100;

			// Drops the ".obb" suffix and appends ".zip", e.g. temp_data_7.obb becomes
			// temp_data_7.zip.
			File file = new File(output.getPath().replace(".obb", "") + ".zip");
			output.renameTo(file);
			activeDownloadItemInfo.zippath = output.getPath().replace(".obb", "") + ".zip";
			output = file;
			activeDownloadItemInfo.unzipfolder = unzipfolder;

			// Publish Progress
			publishProgress(3);
			// The zip is deleted whether or not unpacking works; on failure state 95 returns
			// false, so the item is fetched again from the start.
			if (fileManager.unzipData(activeDownloadItemInfo.zippath, extractionPath) == false) {
				// ERROR UNZIPPING ALERT error saving file
				activeDownloadItemInfo.downloaded_state = 0;
				taskState = 95;
				output.delete();
				return false;
			}
			activeDownloadItemInfo.downloaded_state = 1;
			output.delete();
			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread. A false result is either a user cancel (506), a network loss
			// (90), or another failure that triggers a restart of the same item.
			if (!result) {// False
				// ♣═════Task cancelled by the user ══════♣◄
				if (taskState == 506) {
					destroyDownloadTools();
					sendDResponse(taskState);
					finish();
					return;
				}
				// ♣═════Check and start read data again ══════♣◄
				if (instances >= MAX_RETRIES) {
					// TERMINATE THE CALL
					dwnloadLen = DownloadItemInfos.size();
					downloadGlStates = new ArrayList<Integer>();
					for (int dlc = 0; dlc < dwnloadLen; dlc++) {
						downloadGlStates.add(DownloadItemInfos.get(dlc).downloaded_state);
					}
					requestIntent.putIntegerArrayListExtra("downloaded_states", downloadGlStates);
					requestIntent.putExtra("from_case", 1);
					setResult(0, requestIntent);
					finish();

				} else {// RESTART DOWNLOAD
					// Each restart counts toward MAX_RETRIES and clears taskCancelled; state 90 is
					// reported instead of being restarted here.
					if (taskState != 90) {
						instances++;
						taskCancelled = false;
						fDownloadManager = new GLDownloadManager();
						fDownloadManager.execute();
					} else {

						sendDResponse(taskState);
					}
				}
			} else {
				destroyDownloadTools();
				// A true result carries the state in which doInBackground stopped; finished items
				// advance and error states are shown and reported.
				switch (taskState) {
				case 82: {// Download of the current guideline finished
					logStatus(activeDownloadItemInfo.guidelineName + " " + getString(R.string.data_downloaded));

					dwnloadLen = DownloadItemInfos.size();
					// Moves to the next index while items remain, e.g. with 3 items indexes 0 and
					// 1 advance and index 2 ends with result code 1.
					if (gltodownload < dwnloadLen - 1) {
						gltodownload++;
						taskCancelled = false;
						fDownloadManager = new GLDownloadManager();
						fDownloadManager.execute();
					} else {
						quitProgress();
						setResult(1, requestIntent);
						finish();
					}
				}
					break;
				case 90: {// no internet connectiom alert
					sendDResponse(taskState);
				}
					break;
				case 100: {// Download and extraction of the current guideline finished
					logStatus(activeDownloadItemInfo.guidelineName + " " + getString(R.string.data_downloaded));

					dwnloadLen = DownloadItemInfos.size();
					if (gltodownload < dwnloadLen - 1) {
						glshown = false;
						gltodownload++;
						taskCancelled = false;
						fDownloadManager = new GLDownloadManager();
						fDownloadManager.execute();
					} else {
						quitProgress();
						setResult(1, requestIntent);
						finish();
					}
				}
					break;
				case 84: {// Client Error 4xx
					logStatus(exception);
					sendDResponse(taskState);
				}
					break;
				case 85: {// Server Error 5xx
					logStatus(exception);
					sendDResponse(taskState);
				}
					break;
				case 83: {// Redirect 3xx
					logStatus(exception);
					sendDResponse(taskState);
				}
					break;
				case 505: {// HTTP connection timeout
					sendDResponse(taskState);
				}
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the state left by the previous run, since all task instances share these
			// activity fields.
			taskState = 0;
			responseStatus = 0;
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Every update shows the shared byteCount, so only mode 0 uses the byte value; the
			// other modes pick a fixed message.
			setFIDownloadUI(byteCount, values[0]);
		}
	}

	// Custom progress dialog

	public class MyProgressDialog extends ProgressDialog {

		public MyProgressDialog(Context context) {
			super(context);
		}

		@Override
		/**
		 * Creates the contents for the message dialog and manages listeners for the elements
		 */
		protected void onCreate(Bundle savedInstanceState) {
			// Tapping the message text sets the shared taskCancelled flag, which doInBackground
			// checks between steps and on every buffer, then ends with state 506.
			super.onCreate(savedInstanceState);
			/*
			 * Add controller for a single TextView; tapping it cancels the download
			 */
			setContentView(R.layout.single_msg_dialog);
			findViewById(R.id.txtHead).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					taskCancelled = true;
				}
			});
		}

		/**
		 * Writes the text into the txtHead view of the custom layout instead of the standard
		 * message area, so logStatus updates show there.
		 */
		public void setMessage(CharSequence message) {
			((TextView) findViewById(R.id.txtHead)).setText(message);
		}

		@Override
		public void show() {
			super.show();
		}

		@Override
		public void dismiss() {
			super.dismiss();
		}

		@Override
		public void setCancelable(boolean flag) {
			super.setCancelable(flag);
		}
	}

	@Override
	public void onClick(View widget) {
		// No view IDs are handled; every click falls through to the default case.
		switch (widget.getId()) {
		default:
			break;
		}
	}

	public void setSingleMsgAlertWithTB(Context mCtx, String message, int btnTask) {
		// Builds and shows an alert from the same single-message layout on the themed wrapper,
		// using mCtx only for the layout inflater; btnTask is not read.
		builder = new AlertDialog.Builder(wrapper);
		inflater = (LayoutInflater) mCtx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.single_msg_dialog, (ViewGroup) findViewById(R.id.layout_root));
		TextView txtAMsg = (TextView) layout.findViewById(R.id.txtHead);
		txtAMsg.setText(message);// SETTING THE MESSAGE

		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();

	}

	// >---------------------GUIDELINES DOWNLOADER SECTION END------------------------>

}
