/*
 * Plays a news video in a VideoView and, when the video is streamed from the server, saves a copy
 * to the device in the background. onCreate first runs a database and disk pass off the UI thread,
 * and then initiateViews picks either the stored file or the server URL. Once playback is
 * prepared, a streamed video starts VideoLoadTask. The task writes into a .obb file, resuming by
 * Range, renames it to .mp4 on success and records that path for the news id, while onPostExecute
 * restarts the task after a partial attempt. Fields such as byteCount, filesize and vidDevicePath
 * are shared between the activity and the task.
 */
package com.brimemex.news_module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.brimemex.arzneimittel_pocket_2013.DialogWrapper;
import com.brimemex.arzneimittel_pocket_2013.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class VideoPlayer extends Activity implements View.OnClickListener {
	private VideoView vidView;
	private ProgressBar probardownloadProgress;
	/**
	 * Server URL taken from the intent, used both as the stream source and as the download source.
	 */
	private String vidServerPath;
	private String videoNewsID;
	
	
	public int no_internet;
	public int bytesRead;
	public boolean isliveconnection;
	public byte[] buffer;
	/**
	 * Bytes written in the current attempt; onProgressUpdate reads it on the UI thread, and
	 * onPostExecute uses it to decide whether to retry.
	 */
	public int byteCount;
	public int taskState;
	
	private int progressDrawble;
	private VideoLoadTask videoLoadTask;
	
	/**
	 * Content-Length of the current response, used as the divisor for the progress percentage.
	 */
	private long filesize;
	private File deviceVideoFile;
	
	private FileOutputStream fOut;
	private HttpGet httpgetRequest;
	
	private InputStream input;
	private HttpResponse downloadResponse;
	private Header header;

	private NetworkInfo nwInfo;
	/**
	 * Local file path from the intent, null when the video is not on the device; the task sets it
	 * after a full download, so a later onPrepared in this activity no longer starts a download.
	 */
	private String vidDevicePath;
	private ConnectivityManager mConnectivityManager;

	/**
	 * Whether a mobile network counts as live in checkConnection; Wi-Fi counts whenever it is
	 * connected.
	 */
	private boolean mobileconnectionallowed;
	Button btnFertig;
	
	private AndroidHttpClient client;
	
	ContextThemeWrapper wrapper;
	
	ProgressDialog pDialog;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The download ends with the screen; its part is resumed the next time the video plays
		if(videoLoadTask != null) videoLoadTask.cancel(true);
		if(client != null) client.close();
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		
		probardownloadProgress = (ProgressBar)findViewById(R.id.pbarVDProgress);

		vidView = (VideoView)findViewById(R.id.myVideo);
		vidServerPath = getIntent().getStringExtra("video_download_path_link");
		vidDevicePath = getIntent().getStringExtra("video_device_path");
		videoNewsID  = getIntent().getStringExtra("video_news_id");
		
		// Falls back to blue_pro_bar when the intent carries no drawable id.
		progressDrawble = getIntent().getIntExtra("video_progress_drawable", R.drawable.blue_pro_bar);
		
		probardownloadProgress.setProgressDrawable(getResources().getDrawable(progressDrawble));
		btnFertig = (Button)findViewById(R.id.btnFertig);
		
		wrapper = DialogWrapper.getThemeForDefaultDialog(VideoPlayer.this);
        pDialog = new ProgressDialog(wrapper);
        pDialog.setMessage(getString(R.string.bbkonto_inprogress));
        pDialog.show();
        
        // The database work and file deletion run off the UI thread while the dialog shows; the
        // views are wired only afterwards, back on the UI thread.
        Thread th = new Thread() {
			public void run() {
				// Once five videos are stored, drop the last one from the database and the disk
		        NewsDataBaseHandler dbnbHandler = new NewsDataBaseHandler(getApplicationContext());
		        ArrayList<String> videoPathList = dbnbHandler.getAllVideoList();
		        // Only an exact count of five triggers the removal; with four entries nothing is
		        // removed.
		        if(videoPathList.size() == 5) {
		        	String latestVideoPath = videoPathList.get(videoPathList.size()-1);
					dbnbHandler.updateNewsVideoDownloadedPathByPath(latestVideoPath, null);
					File f = new File(latestVideoPath);
					f.delete();
		        }

				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						pDialog.dismiss();
						initiateViews();
					}
				});
			}
			
		};
		th.start();
	}

	/**
	 * Chooses the source: with no device path it streams vidServerPath and shows the download bar,
	 * otherwise it plays the local file with the bar hidden. Playback starts in onPrepared, which
	 * also closes the loading dialog.
	 */
	public void initiateViews() {
		pDialog = new ProgressDialog(wrapper);
        pDialog.setMessage("Video wird geladen...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
		try
		{
			MediaController vidControl = new MediaController(this);
			Uri vidUri;
			if (vidDevicePath == null) {
				vidUri = Uri.parse(vidServerPath);
				probardownloadProgress.setVisibility(probardownloadProgress.VISIBLE);
			} else {
				vidUri = Uri.parse(vidDevicePath);
				probardownloadProgress.setVisibility(probardownloadProgress.GONE);
			}

			vidControl.setAnchorView(vidView);
			vidView.setVideoURI(vidUri);
			vidView.setMediaController(vidControl);
		}
		catch (Exception e) {
			
		}
		vidView.requestFocus();
		vidView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        	
				public void onPrepared(MediaPlayer mediaPlayer) {
					pDialog.dismiss();
						vidView.start();
	
						// Streaming from the server: download the file in the background
						if (vidDevicePath == null) {
							// A new task starts only when the previous one is not running, so a
							// prepare during a download does not start a second one; the HTTP
							// client is created only for the first task and reused after that.
							if(videoLoadTask!=null){
								if(!videoLoadTask.getStatus().equals(AsyncTask.Status.RUNNING)){
									videoLoadTask= new VideoLoadTask();
									videoLoadTask.execute(vidServerPath);
								}
							} else {
								client = AndroidHttpClient.newInstance("Android",VideoPlayer.this);
								videoLoadTask= new VideoLoadTask();
								videoLoadTask.execute(vidServerPath);
							}
						}
					}
			});
		
		// Leaves the screen when playback ends.
		vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
			
		vidView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				// Clears the stored path for this news id; returning true marks the error as
				// handled, which keeps the completion listener, and so finish, from being called.
				public boolean onError(MediaPlayer mp, int what, int extra) {
					new NewsDataBaseHandler(getApplicationContext()).updateNewsVideoDownloadedPath(videoNewsID,null);
					return true;
				}
	
			});
		
		btnFertig.setOnClickListener(this);
	}
	
	
	/**
	 * Sets isliveconnection to true only for a connected Wi-Fi network, or for a connected mobile
	 * network when mobileconnectionallowed is true; it is false with no connectivity service, no
	 * active network or any other network type.
	 */
	public void checkConnection(){
		mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		 isliveconnection=false;
		if(mConnectivityManager==null)
		{
			isliveconnection=false;
		}
		else
		{
			nwInfo=mConnectivityManager.getActiveNetworkInfo();
			if(nwInfo!=null)
			{
				if(nwInfo.getType()==ConnectivityManager.TYPE_WIFI)
				{
					isliveconnection=nwInfo.isConnected();
					
				}
				else if(nwInfo.getType()==ConnectivityManager.TYPE_MOBILE&& mobileconnectionallowed==true)
					{
					isliveconnection=nwInfo.isConnected();
					
					}
				else
				isliveconnection=false;
			}else
				isliveconnection=false;
		}
	}
	
	/**
	 * Downloads one URL into the app's external files directory. It checks the connection before
	 * the request, after the response, before reading and after every read, and returns true only
	 * on a complete download or when no_internet is 100 or more.
	 */
	private class VideoLoadTask extends AsyncTask<String, Integer, Boolean> {


		@Override
		protected void onPreExecute() {
			// progress counts the bytes of this attempt's response, against its Content-Length
			byteCount = 0;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			
			Boolean bll = false;
		try{
            String videoPath=params[0];
           
            try {
				// The partial file is named by news id with an .obb suffix, for example 42.obb, so
				// a later attempt finds and extends it.
				deviceVideoFile=new File(getExternalFilesDir("")+File.separator+videoNewsID+".obb");
				httpgetRequest = new HttpGet(videoPath);
			
				// Resume a partial download
				if(deviceVideoFile.exists()) {
					  	 	// A 300000-byte partial file sends bytes=300000-, which asks the
					  	 	// server only for the rest.
					  	 	httpgetRequest.addHeader("Range","bytes="+(deviceVideoFile.length())+"-");
			  	} else {
			  		 deviceVideoFile=new File(getExternalFilesDir("")+File.separator+videoNewsID+".obb"); 
					 deviceVideoFile.createNewFile();
				}
				checkConnection();
				if(isliveconnection)
				{
					downloadResponse = client.execute(httpgetRequest);
					checkConnection();
					if(downloadResponse!=null)
					{
						if(isliveconnection)
						{
							// Without a Content-Length header the progress has no total, so the
							// attempt fails and its tools are dropped.
							header=downloadResponse.getFirstHeader("Content-Length");
							if(header!=null){
								checkConnection();
								if(isliveconnection)
								{
							  		 filesize = Long.parseLong(header.getValue());
							  		 input = downloadResponse.getEntity().getContent();
							  		 buffer = new byte[1024];
							  		 bytesRead = -1;
							  		 try {
							  			 // a part (206) is appended to the file; a whole answer (range ignored) replaces it
							  			 fOut = new FileOutputStream(deviceVideoFile,downloadResponse.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT);
							  			 // Each read of up to 1024 bytes is written, added to
							  			 // byteCount and published as progress code 0.
							  			 while((bytesRead = input.read(buffer)) != -1) {
							  				 checkConnection();
							  				 if(isliveconnection)
							  				 {
							  					 fOut.write(buffer, 0, bytesRead);
							  					 byteCount += bytesRead;
							  					 publishProgress(0); // To show progress
							  				 } else {
							  					 // Losing the connection mid-transfer ends the
							  					 // attempt; with no_internet below 100 it fails, and
							  					 // onPostExecute then retries because byteCount is
							  					 // already above zero.
							  					 taskState=90;
							  					 publishProgress(taskState);
							  					 if(no_internet<100) {
							  						 destroyDownloadTools();
							  						 bll = false;
							  						 return bll;
							  					 } else {
							  						 bll = true;
							  						 return bll;
							  					 }
							  				 }
							  			 }
							  		 } catch (Exception e) {
							  			 // Any read or write error fails the attempt after the
							  			 // request is aborted; the finally block still closes both
							  			 // streams.
							  			 destroyDownloadTools();
							  			 taskState = 500;
							  			 publishProgress(taskState);
							  			 bll = false;
							  			 return bll;
							  		 } finally {
							  			 if(input != null) {
							  				 input.close();
							  			 }
							  			 if(fOut != null) {
							  				 fOut.flush();
							  				 fOut.close();
							  			 }
							  		 }
							  		 
							  		 // After a full read, 42.obb is renamed to 42.mp4; the File
							  		 // object keeps its .obb path, which is why onPostExecute
							  		 // swaps the suffix before storing it.
							  		 File toPlayFile = new File(deviceVideoFile.getPath().replace(".obb", "")+".mp4");
							  		 deviceVideoFile.renameTo(toPlayFile);
							  		 
							  		 vidDevicePath = deviceVideoFile.getPath();
							  		 return true;
							  	} else {
									  taskState=90;
									  publishProgress(taskState);
									  
									  // With no_internet at 100 or more, the attempt ends as a
									  // success without reading; otherwise it fails.
									  if(no_internet>=100){bll=true;}
									  else
									  {
										  destroyDownloadTools();
										  bll=false;
									  }
							  	}
								}
								else
								{
									destroyDownloadTools();
									bll=false;
								}
							   
							}else
							{
								taskState=90;
								publishProgress(taskState);
								
							 if(no_internet>=100){bll=true;}
							 
							 else
							 {
								destroyDownloadTools();
								bll=false;
							 }
								
							}
					}
					else
					{
						bll=false;
					}
					
				}
				else
				{
					taskState=90;
					publishProgress(taskState);
				 if(no_internet>=100){bll=true;}
				 else
				 {
					destroyDownloadTools();
					bll=false;
				 }
				}
			
			} catch (IOException e) {
				destroyDownloadTools();
				e.printStackTrace();
				bll=false;
			}
		} catch (Exception e) {
			destroyDownloadTools();
			e.printStackTrace();
			bll=false;
		}
		return bll;
	}
		
		@Override
		protected void onProgressUpdate( Integer... values) {
				// Only code 0 moves the bar; codes 90 and 500 match no case. For example, 512000
				// of 1024000 bytes gives 50.0, which is set as 50.
				switch (values[0]) {
				case 0 :{  
					float progressVal = ((float)byteCount*100)/filesize;
		            probardownloadProgress.setProgress((int)progressVal);
					System.out.println(String.valueOf(progressVal));
					break;
				}
			}
        }
				
/**
 * Aborts the request and drops the stream and response references so the next attempt builds new
 * ones; an open output stream is flushed and closed.
 */
private void destroyDownloadTools(){
	if(httpgetRequest!=null) {
		httpgetRequest.abort();
	}
	httpgetRequest = null;
	if(input!=null){
		input = null;
	}
	if(downloadResponse!=null){
		downloadResponse = null;
	}
	if(fOut!=null) {
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}
}

		@Override
			protected void onPostExecute(Boolean ret) {
				
			 // Retry the download while an attempt gets some of it (the retry resumes by Range); an
			 // attempt that gets nothing, offline or with the server down, ends the retries
			 if(!ret && byteCount > 0)	{
				 
				 videoLoadTask= new VideoLoadTask();
				 	
					videoLoadTask.execute(vidServerPath);
			 }
				
			 else if(ret)
				{
					 // On success, the path saved for the news id is the renamed .mp4 file.
					 new NewsDataBaseHandler(getApplicationContext()).updateNewsVideoDownloadedPath(videoNewsID,vidDevicePath.replace(".obb", ".mp4"));
				}
				
      }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFertig:
			finish();
			break;
		default: break;
		}
	}
	
	
}
