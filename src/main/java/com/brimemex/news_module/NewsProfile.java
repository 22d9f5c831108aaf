/*
 * Holds one news entry's texts, visited flag, thumbnail and links, and section as plain fields.
 * The full constructor fills everything except videoIcon and section, which stay null until their
 * setters run.
 */
package com.brimemex.news_module;

import android.graphics.Bitmap;

/**
 * One news item. The fields are read directly within the package; videoIcon is the thumbnail,
 * set once it is loaded.
 */
public class NewsProfile {

	String id, date, title, description, type;
	boolean isvisited;
	Bitmap videoIcon;
	/**
	 * The full constructor sets both links, but only the download link has a setter, so the icon
	 * link can change afterwards only by writing the field.
	 */
	String video_icon_path_link, video_download_path_link;
	String section;

	/**
	 * Leaves every String and the Bitmap null and isvisited false until the setters or direct
	 * field writes fill them.
	 */
	public NewsProfile() {
	}

	public NewsProfile(String id, String date, String title, String description, String type,
			boolean isvisited, String video_icon_path_link, String video_download_path_link) {
		this.id = id;
		this.date = date;
		this.title = title;
		this.description = description;
		this.type = type;
		this.isvisited = isvisited;
		this.video_icon_path_link = video_icon_path_link;
		this.video_download_path_link = video_download_path_link;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIsvisited(boolean isvisited) {
		this.isvisited = isvisited;
	}

	public void setVideoIcon(Bitmap videoIcon) {
		this.videoIcon = videoIcon;
	}

	public void setVideo_download_path_link(String video_download_path_link) {
		this.video_download_path_link = video_download_path_link;
	}

	public void setSection(String section) {
		this.section = section;
	}
}
