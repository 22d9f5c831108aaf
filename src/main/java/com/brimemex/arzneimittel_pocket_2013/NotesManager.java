/*
 * Keeps the user's chapter notes as two parallel strings in TemporaryDataManager: keys under
 * "chapter_notes" and texts under "chapter_notes_text", each entry followed by "//" and paired by
 * position. listNotes splits them into the public notes and notetext lists. Most other methods
 * first reload through listNotes(0), rebuild both strings from those lists with one entry added,
 * replaced or left out, write both back between connectDB and closeDB, and reload. setDBNotes
 * builds both strings from an import that uses other delimiters. The split arrays, loop index and
 * counts live in fields shared by every method, so calls must not overlap.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;

import java.util.ArrayList;

public class NotesManager {

	private Context ctx;
	private TemporaryDataManager tempDataManager;
	/**
	 * Note keys as last split by listNotes; each listing replaces it with a new list, so
	 * references held by callers go stale.
	 */
	public ArrayList<String> notes;
	/**
	 * Texts matching notes by index.
	 */
	public ArrayList<String> notetext;
	ArrayList<String> backupNotesList;
	private String chapternotes;
	private String chapnotestext;
	/**
	 * Set by the last split; after listNotes it counts the texts. isNoted, getNote and setNote
	 * loop over notes with it, so they rely on both lists having the same length.
	 */
	private int noteslength;
	private String[] spl;
	private String[] notesplitter;
	private int nt;
	/**
	 * Text found by the last isNoted or getNote hit.
	 */
	public String note;
	private NTocDataManager tocdataManager;
	private String hash_link;
	private boolean isnotesaved;

	public NotesManager(Context ctx) {
		this.ctx = ctx;
		tempDataManager = new TemporaryDataManager(this.ctx);
		tocdataManager = new NTocDataManager(this.ctx);
		this.chapternotes = "";
		this.chapnotestext = "";
		// Fills the lists at once so they are usable right after construction.
		listNotes(0);
	}
	
	/**
	 * Converts an import whose records are separated by "_nnn_" and whose fields are separated by
	 * "_nn_". Field 3 picks the key format, and the last number of each key (0 to 3) marks its
	 * kind. Both strings are rebuilt from scratch and replace all stored notes. Returns 1 on
	 * success and 0 if anything throws, such as a record with too few fields or a non-numeric
	 * index; a throw inside the loop leaves the store untouched.
	 */
	public int setDBNotes(StringBuilder dbNotes) {
		int convertcount = 1;
		try {
			chapternotes = "";
			chapnotestext = "";

			notesplitter = dbNotes.toString().split("_nnn_");
			noteslength = notesplitter.length;

			for (int noteIndex = 0; noteIndex < noteslength; noteIndex++) {
				spl = notesplitter[noteIndex].split("_nn_");
				// ## AA ### //
				if (spl[3].startsWith("AA_")) {
					String note = spl[5];
					// The key comes from the hash table entry, split on "_". An entry starting
					// "-1" keeps its parts 0 to 3 and ends with 0; any other entry keeps parts 0,
					// 1, 2 and 4 and ends with 1.
					hash_link = tocdataManager.getHashValue(spl[3]);
					spl = hash_link.split("_");
					if (hash_link.startsWith("-1")) {
						chapternotes += spl[0] + "_" + spl[1] + "_" + spl[2]
								+ "_" + spl[3] + "_0" + "//";
						chapnotestext += note + "//";
					} else {
						chapternotes += spl[0] + "_" + spl[1] + "_" + spl[2]
								+ "_" + spl[4] + "_" + 1 + "//";
						chapnotestext += note + "//";
					}
					// ## ZZ ### //
				}  else if (spl[3].startsWith("ZZ_")) {
					String note = spl[5];
					chapternotes += spl[0] + "_" + spl[1] + "_" + spl[2] + "_"
							+ spl[4] + "_" + 3 + "//";
					chapnotestext += note + "//";
					// ## Haupt Gruppen  ##//
				} else {
					// Other records hold one-based indices: "5_nn_3_nn_x_nn_hi" becomes key
					// "0_4_2_x_2" with text "hi".
					chapternotes += 0 + "_"
							+ (Integer.parseInt(spl[0]) - 1) + "_"
							+ (Integer.parseInt(spl[1]) - 1) + "_"
							+ spl[2] + "_2" + "//";
					String note = spl[3];
					chapnotestext += note + "//";
				}
			}
			tempDataManager.connectDB();
			tempDataManager.setString("chapter_notes", chapternotes);
			tempDataManager.setString("chapter_notes_text", chapnotestext);
			tempDataManager.closeDB();
		} catch (Exception e) {
			convertcount = 0;
		}

		return convertcount;
	}

	/**
	 * Entries whose key is null are skipped together with their text, which keeps the pairing;
	 * notetexts must be at least as long as notess.
	 */
	public void resetNotes(ArrayList<String> notess, ArrayList<String> notetexts) {
		chapternotes = "";
		chapnotestext = "";
		for (nt = 0; nt < notess.size(); nt++) {
			if (notess.get(nt) != null) {
				chapternotes += notess.get(nt) + "//";
				chapnotestext += notetexts.get(nt) + "//";
			}
		}
		tempDataManager.connectDB();
		tempDataManager.setString("chapter_notes", chapternotes);
		tempDataManager.setString("chapter_notes_text", chapnotestext);
		tempDataManager.closeDB();
	}
	
	/**
	 * Rebuilds from the stored lists and leaves out every key listed in deletedIds.
	 */
	public void resetNotesAfterDeletion(ArrayList<String> notess, ArrayList<String> notetexts, ArrayList<String> deletedIds) {
		ArrayList<String> notes = listNotes(0);
		ArrayList<String> notestexts = notetext;
		chapternotes = "";
		chapnotestext = "";
		for (nt = 0; nt < notes.size(); nt++) {
			if (notes.get(nt) != null && !deletedIds.contains(notes.get(nt))) {
				chapternotes += notes.get(nt) + "//";
				chapnotestext += notestexts.get(nt) + "//";
			}
		}
		tempDataManager.connectDB();
		tempDataManager.setString("chapter_notes", chapternotes);
		tempDataManager.setString("chapter_notes_text", chapnotestext);
		tempDataManager.closeDB();
	}
	
	public void setNotes(String allnotes, String allnotestext){
		tempDataManager.connectDB();
		tempDataManager.setString("chapter_notes", allnotes);
		tempDataManager.setString("chapter_notes_text", allnotestext);
		tempDataManager.closeDB();
	}
	
	/**
	 * Drops every entry whose key equals chapternote, duplicates included, then reloads the lists.
	 */
	public void deleteNote(String chapternote) {
		listNotes(0);
		chapternotes = "";
		chapnotestext = "";
		for (nt = 0; nt < notes.size(); nt++) {
			if (!notes.get(nt).equals(chapternote)) {
				chapternotes += notes.get(nt) + "//";
				chapnotestext += notetext.get(nt) + "//";
			} 
		}
		tempDataManager.connectDB();
		tempDataManager.setString("chapter_notes", chapternotes);
		tempDataManager.setString("chapter_notes_text", chapnotestext);
		tempDataManager.closeDB();
		listNotes(0);
	}

	/**
	 * There are four cases. A new key with isUpdate appends the pair and returns true. A new key
	 * without isUpdate writes nothing. An existing key without isUpdate removes all its entries.
	 * An existing key with isUpdate replaces their text. Only the append returns true.
	 */
	public boolean setNote(String chapternote, String notestext, boolean isUpdate) {
			if (!isNoted(chapternote)) {
				if (isUpdate) {
					tempDataManager.connectDB();
					chapternotes = tempDataManager.getString("chapter_notes");
					chapternotes += chapternote + "//";
					tempDataManager.setString("chapter_notes", chapternotes);

					chapnotestext = tempDataManager
							.getString("chapter_notes_text");
					chapnotestext += notestext + "//";
					tempDataManager.setString("chapter_notes_text",
							chapnotestext);
					tempDataManager.closeDB();
					System.out.println(chapternotes);
					isnotesaved = true;
				}
			} else {
				isnotesaved = false;
				chapternotes = "";
				chapnotestext = "";
				if (!isUpdate) {
					for (nt = 0; nt < noteslength; nt++) {
						if (!notes.get(nt).equals(chapternote)) {
							chapternotes += notes.get(nt) + "//";
							chapnotestext += notetext.get(nt) + "//";
						}
					}
				} else {
					for (nt = 0; nt < noteslength; nt++) {
						if (!notes.get(nt).equals(chapternote)) {
							chapternotes += notes.get(nt) + "//";
							chapnotestext += notetext.get(nt) + "//";
						} else {
							chapternotes += chapternote + "//";
							chapnotestext += notestext + "//";
						}
					}
				}
				tempDataManager.connectDB();
				tempDataManager.setString("chapter_notes", chapternotes);
				tempDataManager.setString("chapter_notes_text", chapnotestext);
				tempDataManager.closeDB();
			}
			// The argument 1 reuses the strings in the fields rather than the store; they hold
			// what was just written, or what isNoted loaded when nothing was written.
			listNotes(1);
			return isnotesaved;
	}

	/**
	 * Reloads, then also sets note to the text of the first match.
	 */
	public boolean isNoted(String chapternote) {
		listNotes(0);
		isnotesaved = false;
		for (nt = 0; nt < noteslength; nt++) {
			if (notes.get(nt).equals(chapternote)) {
				isnotesaved = true;
				note = notetext.get(nt);
				break;
			}
		}
		return isnotesaved;
	}

	/**
	 * When no key matches, note keeps its earlier value and that value is returned.
	 */
	public String getNote(String chapternote) {
		listNotes(0);
		isnotesaved = false;
		for (nt = 0; nt < noteslength; nt++) {
			if (notes.get(nt).equals(chapternote)) {
				isnotesaved = true;
				note = notetext.get(nt);
				break;
			}
		}
		return note;
	}

	public ArrayList<String> listNotesText() {
		listNotes(0);
		return notetext;
	}
	
	public String getNotes() {
		tempDataManager.connectDB();
		chapternotes = tempDataManager.getString("chapter_notes");
		tempDataManager.closeDB();
		return chapternotes;
	}
	
	public String getNotesText() {
		tempDataManager.connectDB();
		chapnotestext = tempDataManager.getString("chapter_notes_text");
		tempDataManager.closeDB();
		return chapnotestext;
	}

	/**
	 * An argument of 0 reloads both strings from the store first; any other value splits the
	 * strings already held in the fields.
	 */
	public ArrayList<String> listNotes(int where) {
		if (where == 0) {
			tempDataManager.connectDB();
			chapternotes = tempDataManager.getString("chapter_notes");
			chapnotestext = tempDataManager.getString("chapter_notes_text");
			tempDataManager.closeDB();
		}
		notes = new ArrayList<String>();
		notetext = new ArrayList<String>();
		if (!"".equals(chapternotes)) {
			// split drops trailing empty parts: "a//b//" gives ["a", "b"]. The texts keep them (an
			// empty text at the end is a note too) and leave out the part after the last "//".
			notesplitter = chapternotes.split("//");
			noteslength = notesplitter.length;
			notes = new ArrayList<String>();
			for (nt = 0; nt < noteslength; nt++) {
				notes.add(notesplitter[nt]);
			}
			notesplitter = chapnotestext.split("//", -1);
			noteslength = notesplitter.length - 1;
			for (nt = 0; nt < noteslength; nt++) {
				notetext.add(notesplitter[nt]);
			}
		} else {
			noteslength = 0;
		}
		return notes;
	}

	public void setNotes(String notes) {
		tempDataManager.connectDB();
		tempDataManager.setString("chapter_notes", notes);
		tempDataManager.closeDB();
	}
	
	public void setNotesText(String notes) {
		tempDataManager.connectDB();
		tempDataManager.setString("chapter_notes_text", notes);
		tempDataManager.closeDB();
	}

	/**
	 * Splits a backup key string without touching the stored notes; each call returns a new list,
	 * also held in backupNotesList.
	 */
	public ArrayList<String> listBackupNotes(String backupNotes) {
		backupNotesList = new ArrayList<String>();
		notesplitter = backupNotes.split("//");
		noteslength = notesplitter.length;
		for (nt = 0; nt < noteslength; nt++) {
			backupNotesList.add(notesplitter[nt]);
		}
		return backupNotesList;
	}
	
	
	/**
	 * Unlike the text side of listNotes, this split drops trailing empty parts, so a backup ending
	 * in empty texts yields fewer texts than it has keys.
	 */
	public ArrayList<String> listBackupNotesText(String backupNotesText) {
		backupNotesList = new ArrayList<String>();
		notesplitter = backupNotesText.split("//");
		noteslength = notesplitter.length;
		for (nt = 0; nt < noteslength; nt++) {
			backupNotesList.add(notesplitter[nt]);
		}
		return backupNotesList;
	}
}
