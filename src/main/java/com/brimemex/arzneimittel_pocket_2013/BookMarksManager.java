/*
 * Keeps the user's bookmarks as one string in TemporaryDataManager under the key
 * "chapter_bookmarks", with "//" after each entry. listBookMarks splits that string into the
 * bookmarks list and sets bmlength. isBookMarked and setBookMark depend on those shared fields,
 * and setBookMark toggles an entry by rewriting the whole string. setDBBookmarks converts records
 * from a separate "_bbb_"/"_bb_" format into this one. Every write opens the store with connectDB,
 * writes, then calls closeDB.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;

import java.util.ArrayList;

public class BookMarksManager
{
	
	private String[] spl;
	private String hash_link;
	private String chapterbookmarks;
	private String[] bmsplitter;
	private int bm, bmlength;
	private boolean isbookmarked;
	private ArrayList<String> bookmarks =null;
	private NTocDataManager tocdataManager;
	private Context ctx;
	
	private TemporaryDataManager tempDataManager;
	
	ArrayList<String> backupBookmarksList;
		
	public BookMarksManager(Context context)
	{
		ctx=context;
		tempDataManager = new TemporaryDataManager(ctx);
		tocdataManager=new NTocDataManager(ctx);
		// Loads the stored string at once, so bookmarks and bmlength are set before any other
		// method runs.
		listBookMarks(0);
	}
	
	/**
	 * Each record is split on "_bb_", and its fourth field picks the type code written last. "AA_"
	 * gives 0 or 1, depending on whether the looked-up hash value starts with "-1". "ZZ_" gives 3.
	 * Any other value gives 2, with the first two numbers lowered by one: "5_bb_3_bb_T_bb_X"
	 * becomes "0_4_2_T_2//". The result replaces the stored string, and the method returns 1. A
	 * record with fewer than four fields, or a non-numeric number, throws before anything is
	 * stored and returns 0.
	 */
	public int setDBBookmarks(StringBuilder buildbookmarks)
	{
		try {
			
			
			chapterbookmarks="";
			bmsplitter=buildbookmarks.toString().split("_bbb_");
			bmlength=bmsplitter.length;
			for(int apo=0;apo<bmlength;apo++)
			{
				spl=bmsplitter[apo].split("_bb_");
				if(spl[3].startsWith("AA_"))
				{
					hash_link=tocdataManager.getHashValue(spl[3]);
					// The hash value's "_" pieces replace the record's fields for the entry built
					// below.
					spl=hash_link.split("_");
					if(hash_link.startsWith("-1")){
						chapterbookmarks+=spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[3]+"_"+"0//";
					}else{
						chapterbookmarks+=spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[4]+"_"+"1//";
					}
				}
				else if(spl[3].startsWith("ZZ_"))
				{
					chapterbookmarks+=spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[4]+"_"+"3//";
				}else{
					
						chapterbookmarks+="0_"+(Integer.parseInt(spl[0])-1)+"_"+(Integer.parseInt(spl[1])-1)+"_"+spl[2]+"_"+"2//";
					
					
				}
			}
			tempDataManager.connectDB();
			tempDataManager.setString("chapter_bookmarks", chapterbookmarks);
			tempDataManager.closeDB();
			return 1;
		} catch (Exception e) {
			return 0;
		}
		
	}
	
	/**
	 * Replaces the stored string with the given entries joined by "//", skipping nulls.
	 */
	public void resetBookmarks(ArrayList<String> bookmarks)
	{
		chapterbookmarks="";
		for(bm=0;bm<bookmarks.size();bm++)
		{
			System.out.println("bookmarks->"+bookmarks.get(bm));
			if(bookmarks.get(bm)!=null)
			{
				chapterbookmarks+=bookmarks.get(bm)+"//";
			}
		}
		tempDataManager.connectDB();
		tempDataManager.setString("chapter_bookmarks", chapterbookmarks);
		tempDataManager.closeDB();
		
	}
	
	public void setBookmarks(String book_mark)
	{
		tempDataManager.connectDB();
		tempDataManager.setString("chapter_bookmarks", book_mark);
		tempDataManager.closeDB();
	}
	
	/**
	 * Returns true when the entry was added and false when it was removed. The removal loop relies
	 * on the list and bmlength that isBookMarked has just reloaded, and drops every entry equal to
	 * book_mark. listBookMarks(1) then rebuilds the list from chapterbookmarks without reading the
	 * store again.
	 */
	public boolean setBookMark(String book_mark)
	{
		if(isBookMarked(book_mark))
		{		
			isbookmarked=false;
			chapterbookmarks="";
			for(bm=0;bm<bmlength;bm++)
			{
				if(!(bookmarks.get(bm).equals(book_mark)))
				{
					chapterbookmarks+=bookmarks.get(bm)+"//";
				}
			}
		
			tempDataManager.connectDB();
			tempDataManager.setString("chapter_bookmarks", chapterbookmarks);
			tempDataManager.closeDB();
		}
		else
		{		
			tempDataManager.connectDB();
			chapterbookmarks=tempDataManager.getString("chapter_bookmarks");
			chapterbookmarks+=book_mark+"//";
			tempDataManager.setString("chapter_bookmarks", chapterbookmarks);
			tempDataManager.closeDB();
			isbookmarked=true;
		}
		listBookMarks(1);
		return isbookmarked;
	}
	
	public boolean isBookMarked(String book_mark)
	{
		listBookMarks(0);
		isbookmarked=false;
		for(bm=0;bm<bmlength;bm++)
		{
			if(bookmarks.get(bm).equals(book_mark))
			{
				isbookmarked=true;
				break;
			}
		}
		return isbookmarked;
	}
	
	public String getBookmarks()
	{
		tempDataManager.connectDB();
		chapterbookmarks=tempDataManager.getString("chapter_bookmarks");
		tempDataManager.closeDB();
		return chapterbookmarks;
	}
	
	public ArrayList<String> listBookMarks(int flag)
	{
		
		if(flag==0)
		{
			tempDataManager.connectDB();
			chapterbookmarks=tempDataManager.getString("chapter_bookmarks");
			tempDataManager.closeDB();
		}
		
		// An empty string splits into one empty entry. A trailing "//" leaves no empty entry at
		// the end, because split drops trailing empty strings.
		bmsplitter=chapterbookmarks.split("//");
		bmlength=bmsplitter.length;
		bookmarks=new ArrayList<String>();
		for(bm=0;bm<bmlength;bm++)
		{
			bookmarks.add(bmsplitter[bm]);
		}
		
		return bookmarks;
	}
	
	
	
	/**
	 * Splits a string in the stored format without reading or writing the store, though it still
	 * overwrites bmsplitter and bmlength.
	 */
	public ArrayList<String> listBackupBookMarks(String backupBookmarks)
	{
		
		backupBookmarksList=new ArrayList<String>();
		
		bmsplitter=backupBookmarks.split("//");
		bmlength=bmsplitter.length;
		for(bm=0;bm<bmlength;bm++)
		{
			backupBookmarksList.add(bmsplitter[bm]);
		}
		
		return backupBookmarksList;
	}

	
}
