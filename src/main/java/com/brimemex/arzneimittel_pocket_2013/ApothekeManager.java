/*
 * Stores a list of entries as one string under the key "chapter_apotheks" in TemporaryDataManager,
 * each entry followed by "//", opening and closing the store around every get or set.
 * setMailApotheks and setDBApotheks rebuild the whole string from a delimited import, turning each
 * record into an entry through a hash lookup in NTocDataManager, while setApotheke, resetApotheks
 * and setApotheks edit or replace it. listapotheks parses the string into the apotheks list. The
 * scratch fields chapterapotheks, bmsplitter, bm and bmlength are shared by all methods, so each
 * call leaves values that the next one may read.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;

import java.util.ArrayList;

public class ApothekeManager {
	
   private NTocDataManager tocdataManager;
   
   private Context ctx;
	
   private TemporaryDataManager tempDataManager;
   
   private boolean isapotheked;
   
   ArrayList<String> backupApotheksList;
   private ArrayList<String> apotheks;
   
   private String chapterapotheks, hash_link, mailapotheks="";
   private String [] bmsplitter, spl;
   private int bmlength, bm;
	
   public ApothekeManager(Context ctx)
   {
	  this.ctx = ctx;
	  this.tempDataManager = new TemporaryDataManager(this.ctx);
	  this.tocdataManager = new NTocDataManager(ctx);	  
	  // Loads the stored list at once, so apotheks and bmlength hold values before any other call.
	  this.listapotheks(0);
   }
   public int setMailApotheks(StringBuilder strbdapo){
	   boolean isInt=false;
	   try{
		   	mailapotheks="";
		   	bmsplitter = strbdapo.toString().replaceAll("A_html/", "").replaceAll(".html", "").replaceAll("A/","").split("_aaaa_");
		   					
			for (int apo=0;apo<bmsplitter.length;apo++){
				spl = bmsplitter[apo].split("_aa_");
				// Each record splits on "_aa_". A 2-part record is looked up by its part 0 and a
				// 5- or 6-part record by its part 3. Records of any other size, or whose lookup
				// returns null, add nothing.
				switch(spl.length){
					case 2:
						hash_link=this.tocdataManager.getHashValue(spl[0]);
						if(hash_link!=null){
							System.out.println(spl[0]);
							spl = hash_link.split("_");	
							// The first four "_" fields of the hash value are kept, and a flag is
							// appended: 0 when the value starts with "-1", else 1. For example
							// "-1_3_7_9" becomes "-1_3_7_9_0//".
							if(hash_link.startsWith("-1")){
								this.mailapotheks=this.mailapotheks+spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[3]+"_0//";
							}else{
								this.mailapotheks=this.mailapotheks+spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[3]+"_1//";
							}										
						}
						break;
					case 5:
						hash_link=this.tocdataManager.getHashValue(spl[3]);
						if(hash_link!=null){
							spl = hash_link.split("_");	
							if(hash_link.startsWith("-1")){
								this.mailapotheks=this.mailapotheks+spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[3]+"_0//";
							}else{
								this.mailapotheks=this.mailapotheks+spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[3]+"_1//";
							}										
						}					
						break;
					case 6:
						hash_link=this.tocdataManager.getHashValue(spl[3]);
						if(hash_link!=null){
							spl = hash_link.split("_");
							if(hash_link.startsWith("-1")){
								this.mailapotheks=this.mailapotheks+spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[3]+"_0//";
							}else{
								this.mailapotheks=this.mailapotheks+spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[3]+"_1//";
							}
						}
						break;
					default:
						break;
					}
			}

			// Stored only after every record is handled. An exception, such as a hash value with
			// fewer than four fields, skips the write, keeps the old list and returns 0.
			tempDataManager.connectDB();					
			tempDataManager.setString("chapter_apotheks", mailapotheks);
			tempDataManager.closeDB();
			isInt=true;
			
	   }catch(Exception e){
		   isInt=false;
	   }
	   return ((isInt) ? 1 : 0);
   }
   
   public int setDBApotheks(StringBuilder strbdapo){
	   boolean isInt=false;
	   try{		   
		   chapterapotheks="";
		   // Records here split on "_aaa_". Each must have at least four "_aa_" parts and a
		   // non-null hash value, or the exception ends the method with 0 before anything is
		   // stored.
		   bmsplitter = strbdapo.toString().split("_aaa_");
				for (int apo=0;apo<bmsplitter.length;apo++){

					spl = bmsplitter[apo].split("_aa_");
					hash_link=this.tocdataManager.getHashValue(spl[3]);
					spl = hash_link.split("_");	
					if(hash_link.startsWith("-1")){
						chapterapotheks=chapterapotheks+spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[3]+"_0//";
					}else{
						// Unlike the "-1" branch, this branch takes field 4 of the hash value, so
						// such values need at least five "_" fields.
						chapterapotheks=chapterapotheks+spl[0]+"_"+spl[1]+"_"+spl[2]+"_"+spl[4]+"_1//";
					}
				}
				tempDataManager.connectDB();					
				tempDataManager.setString("chapter_apotheks", chapterapotheks);
				tempDataManager.closeDB();
				isInt=true;

			
	   }catch(Exception e){
		   isInt=false;
	   }
	   return ((isInt) ? 1 : 0);
   }
   public void resetApotheks(ArrayList<String> apothekids)
   {
	   chapterapotheks="";
	   for(bm=0;bm<apothekids.size();bm++)
		{
			System.out.println("apo->"+apothekids.get(bm));
			if(apothekids.get(bm)!=null){
				chapterapotheks = chapterapotheks+apothekids.get(bm)+"//";					
			}
		}
		tempDataManager.connectDB();					
		tempDataManager.setString("chapter_apotheks", chapterapotheks);
		tempDataManager.closeDB();
   }
   /**
    * Toggles one entry and returns whether it is now in the list. Removing drops every entry equal
    * to it, and adding appends it to the freshly read stored string. listapotheks(1) then reparses
    * the just-written chapterapotheks without another read.
    */
   public boolean setApotheke(String apotheke)
   {
	   if(isapotheked(apotheke))
	   {
		   isapotheked = false;
		   chapterapotheks="";
			// Relies on apotheks and bmlength having just been filled by the listapotheks(0) call
			// inside isapotheked.
			for(bm=0;bm<bmlength;bm++)
			{
				if(!apotheks.get(bm).equals(apotheke)){
					chapterapotheks = chapterapotheks+apotheks.get(bm)+"//";					
				}
			}
			tempDataManager.connectDB();					
			tempDataManager.setString("chapter_apotheks", chapterapotheks);
			tempDataManager.closeDB();
	   }
	   else
	   {
		   tempDataManager.connectDB();
		   chapterapotheks = tempDataManager.getString("chapter_apotheks");
		   chapterapotheks = chapterapotheks+apotheke+"//";
	       tempDataManager.setString("chapter_apotheks", chapterapotheks);
	       tempDataManager.closeDB();
		   isapotheked = true;
	   }
	   this.listapotheks(1);
	   return isapotheked;
   }
   
   public void setApotheks(String apotheks)
   {
	   tempDataManager.connectDB();					
	   tempDataManager.setString("chapter_apotheks", apotheks);
	   tempDataManager.closeDB();
   }
   
   public boolean isapotheked(String s)
   {
	   this.listapotheks(0);
		isapotheked = false;
		for(bm=0;bm<bmlength;bm++)
		{
		   if(apotheks.get(bm).equals(s))
		   {
			   isapotheked = true;
			   break;
		   }
		}
	   return isapotheked;
   }
   
   public ArrayList<String> listapotheks(int status)
   {
		if(status==0){
		   tempDataManager.connectDB();
		   chapterapotheks = tempDataManager.getString("chapter_apotheks");
		   tempDataManager.closeDB();
		}
		// String.split drops trailing empty strings, so "a//b//" gives [a, b]. An empty stored
		// string gives one empty element, so the list then has size 1.
		bmsplitter = chapterapotheks.split("//");
		bmlength = bmsplitter.length;
		apotheks = new ArrayList<String>();
		for(bm=0;bm<bmlength;bm++)
		{
		    if(bmsplitter[bm]!=null)
			   apotheks.add(bmsplitter[bm]);
	    }
		return apotheks;
   }
   
   public String getApotheks()
   {
		   tempDataManager.connectDB();
		   chapterapotheks = tempDataManager.getString("chapter_apotheks");
		   tempDataManager.closeDB();
		return chapterapotheks;
   }
   
   public ArrayList<String> listBackupApotheks(String apotheks)
   {
		this.backupApotheksList = new ArrayList<String>();
		bmsplitter = apotheks.split("//");
		bmlength = bmsplitter.length;
		for(bm=0;bm<bmlength;bm++)
		{
		   this.backupApotheksList.add(bmsplitter[bm]);
	    }
		return this.backupApotheksList;
   }
	 
}
