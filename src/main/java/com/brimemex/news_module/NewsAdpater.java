/*
 * Binds a list of NewsProfile items to news_list_item rows, styling each row from
 * NewsTocBehaviour. getView marks unread items with the new icon and cleans the title and
 * description of HTML. It shows a video icon for every type except "2". When an item's icon bitmap
 * is missing, getView starts an ImageLoadTask. That task downloads the icon, stores it on the
 * shared NewsProfile and saves it as a PNG in the news database. On success it calls
 * notifyDataSetChanged, and the next getView for that row finds the bitmap already set.
 */
package com.brimemex.news_module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.arzneimittel_pocket_2013.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class NewsAdpater extends ArrayAdapter {
	private final Context ctx;
	private final ArrayList<NewsProfile> newsDataNodes;
	private final NewsTocBehaviour newsTocBehaviour;
	public String newsSection;
	public NewsDataBaseHandler newsDatabaseHandler;

	public NewsAdpater(Context context, int resource,
			ArrayList<NewsProfile> data, NewsTocBehaviour newsTocBehaviour,
			String newsSection) {
		super(context, resource, data);
		this.ctx = context;
		this.newsDataNodes = data;
		this.newsTocBehaviour = newsTocBehaviour;
		// Each adapter opens its own handler; only ImageLoadTask uses it, to save downloaded
		// thumbnails.
		newsDatabaseHandler = new NewsDataBaseHandler(context);
		this.newsSection = newsSection;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListRowHolder listRowHolder;
		View rowView = convertView;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are looked up only when a row is first inflated. Recycled rows get their holder
		// back from the tag, so every field below must be reset on each call to avoid showing the
		// previous item's state.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.news_list_item, parent, false);
			listRowHolder = new ListRowHolder();
			listRowHolder.txtNewsDate = (TextView) rowView
					.findViewById(R.id.txtMainlabelDate);
			listRowHolder.imgNavigator = (ImageView) rowView
					.findViewById(R.id.imgNavigator);
			listRowHolder.txtNewsTitle = (TextView) rowView
					.findViewById(R.id.txtMainlabelNews);
			listRowHolder.txtNewsDescription = (TextView) rowView
					.findViewById(R.id.txtNewsDescription);
			listRowHolder.imgNewIcon = (TextView) rowView
					.findViewById(R.id.imgNewIcon);
			listRowHolder.imgVideoIcon = (ImageView) rowView
					.findViewById(R.id.imgVideoIcon);
			rowView.setTag(listRowHolder);
		} else {
			listRowHolder = (ListRowHolder) rowView.getTag();
		}
		if (!newsDataNodes.get(position).isvisited) {
			listRowHolder.imgNewIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so read and unread rows line up
			// the same way.
			listRowHolder.imgNewIcon.setVisibility(View.INVISIBLE);
		}
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
		// configured hex value must be a valid color such as "#FFFFFF".
		rowView.setBackgroundColor(Color.parseColor(newsTocBehaviour.gettocListBgColor_hex()));
		NewsSetBehaviour.setTextViewBehaviour(listRowHolder.txtNewsDate,
				newsDataNodes.get(position).date,
				newsTocBehaviour.gettocListItemDateFontStyle(),
				newsTocBehaviour.gettocListItemDateFontFamily(),
				newsTocBehaviour.gettocListItemDateFontSize(),
				newsTocBehaviour.gettocListItemTitleFontColor_hex());
		// The placeholders are swapped before HTML parsing, so "A##1024B" becomes "A-B", and
		// "##1025" becomes a double quote with a space on each side.
		String mainHeader = newsDataNodes.get(position).title
				.replace("##1024", "-").replace("##1025", " \" ")
				.replace("##1026", "„");
		String newsDescription = newsDataNodes.get(position).description;

		// Html.fromHtml removes the tags and toString drops the styling spans, so "<b>Title</b>"
		// is shown as plain "Title".
		mainHeader = Html.fromHtml(mainHeader).toString();
		newsDescription = Html.fromHtml(newsDescription).toString();
		NewsSetBehaviour.setTextViewBehaviour(listRowHolder.txtNewsTitle,
				mainHeader, newsTocBehaviour.gettocListItemTitleFontStyle(),
				newsTocBehaviour.gettocListItemTitleFontFamily(),
				newsTocBehaviour.gettocListItemTitleFontSize(),newsTocBehaviour.gettocListItemTitleFontColor_hex());
		NewsSetBehaviour.setTextViewBehaviour(listRowHolder.txtNewsDescription,
				newsDescription,
				newsTocBehaviour.gettocListItemDateFontStyle(),
				newsTocBehaviour.gettocListItemDateFontFamily(),
				newsTocBehaviour.gettocListItemDateFontSize(),newsTocBehaviour.gettocListItemTitleFontColor_hex());

		// Drop a leading object replacement character left over from HTML images
		String description = listRowHolder.txtNewsDescription.getText().toString();
		if(description.startsWith("\ufffc ")){
			description =description.substring(1, description.length());
		}

		NewsSetBehaviour.setTextViewBehaviour(listRowHolder.txtNewsDescription,
				description,
				newsTocBehaviour.gettocListItemDateFontStyle(),
				newsTocBehaviour.gettocListItemDateFontFamily(),
				newsTocBehaviour.gettocListItemDateFontSize(),newsTocBehaviour.gettocListItemTitleFontColor_hex());

		// A type of exactly "2" hides the video icon; any other value shows it.
		if (newsDataNodes.get(position).type.equals("2")) {
			listRowHolder.imgVideoIcon.setVisibility(View.GONE);
		} else {
			listRowHolder.imgVideoIcon.setVisibility(View.VISIBLE);
			// A null bitmap means the icon has not been fetched yet; the row is refreshed once the
			// task finishes.
			if (newsDataNodes.get(position).videoIcon == null) {
				new ImageLoadTask().execute(newsDataNodes.get(position));
			} else {
				listRowHolder.imgVideoIcon.setImageBitmap(newsDataNodes
						.get(position).videoIcon);
			}

		}
		return rowView;
	}

	static class ListRowHolder {
		TextView txtNewsDescription;
		TextView txtNewsTitle;
		ImageView imgVideoIcon;
		TextView txtNewsDate;
		TextView imgNewIcon;
		ImageView imgNavigator;

	}

	/**
	 * doInBackground runs on a worker thread, and onPostExecute runs afterwards on the UI thread,
	 * where the list may be refreshed.
	 */
	private class ImageLoadTask extends AsyncTask<NewsProfile, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			Log.i("ImageLoadTask", "Loading image...");
		}

		protected Bitmap doInBackground(NewsProfile... params) {
			Bitmap bitmap = null;
			try {
				NewsProfile newsProfile = params[0];
				HttpURLConnection connection = null;
				try {
					// A malformed link throws MalformedURLException, an IOException, so the inner
					// catch gives a null result.
					URL url = new URL(newsProfile.video_icon_path_link);
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream(input);
					// Storing the bitmap on the shared profile is what lets the later getView call
					// use it without downloading again.
					newsProfile.videoIcon = bitmap;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value is ignored. If decodeStream returned
					// null for data it could not decode, this call throws NullPointerException,
					// which the outer catch turns into a null result.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					byte[] bArray = bos.toByteArray();
					newsDatabaseHandler.updateNewsVideoThumbnail(newsProfile.getId(), bArray);

				} catch (IOException e) {
					e.printStackTrace();
					bitmap = null;
				} finally {
					// The finally block releases the connection on both success and failure.
					if (connection != null) {
						connection.disconnect();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
			return bitmap;
		}

		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(Bitmap ret) {
			// Only a successful download refreshes the list, which makes the adapter call getView
			// again for the visible rows.
			if (ret != null) {
				notifyDataSetChanged();
			}
		}
	}

}
