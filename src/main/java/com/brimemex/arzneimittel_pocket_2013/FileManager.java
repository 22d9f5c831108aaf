/*
 * Wraps external storage for the app: it checks that storage is mounted, reports the free bytes of
 * the app's external files directory, creates folders and extracts a zip archive into a folder.
 * The methods work independently of each other, and only getAvailableBytes uses the Context given
 * to the constructor.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * External storage checks, folders and unzipping of downloaded chapter files.
 */
public class FileManager {

	private final Context ctx;

	public FileManager(Context ctx) {
		this.ctx = ctx;
	}

	public boolean isHavingSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public long getAvailableBytes() {
		return new StatFs(ctx.getExternalFilesDir(null).getPath()).getAvailableBytes();
	}

	public boolean createFolderonsdcard(String path) {
		File folder = new File(path);
		// An existing directory counts as success without touching it; a plain file already at the
		// path makes isDirectory false and mkdirs fail, so the result is false.
		return folder.isDirectory() || folder.mkdirs();
	}

	/**
	 * Extracts every entry of zipPath below folder; false when the file is no readable zip or an
	 * entry can't be written.
	 */
	public boolean unzipData(String zipPath, String folder) {
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			try {
				File root = new File(folder);
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// Each entry lands below root under its stored name, so "a/b.html" becomes
					// folder/a/b.html.
					File target = new File(root, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// Parent folders are created first because a file entry can come before, or
					// without, the entry of its folder.
					target.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					FileOutputStream out = new FileOutputStream(target);
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					out.close();
					in.close();
				}
			} finally {
				zipFile.close();
			}
			// Reached only after every entry has been written; the first IOException anywhere ends
			// the loop and gives false.
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
