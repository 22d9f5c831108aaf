/*
 * Keeps the app's page history and search history as delimited strings in TemporaryDataManager,
 * with most methods opening and closing that store around their own reads and writes. The page
 * history is a "##"-joined list of pieces, each a "%"-split record whose fifth field starts with a
 * view number, stored with a parallel "#"-joined list of piece lengths and a page count. A stored
 * back count says how many steps behind the newest piece the user is: setHistoryPattern records a
 * visit, the back and next getters step through the list by changing that count, and the is...Over
 * checks say whether another step exists. Search history is a "/%/"-joined list of "#%#"-split
 * entries, kept with the latest at the end and read back newest first.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;

public class HistoryManager {
	private Context ctx;
	/**
	 * Steps behind the newest piece; 0 means the newest piece is the current one, as
	 * getLastViewedPiece reads it.
	 */
	private int historyNaviagatedBackCount;

	private int historyNaviagatedNextCount;

	private String historyPattern;

	private String historyPiece;

	private String[] historyPieces;
	private String[] historyPieceFields;
	private String[] searchhistoryPieces;

	/**
	 * Lengths of the pieces in historyPattern, in the same order, each followed by "#";
	 * setHistoryPattern uses the first length to cut off the oldest piece.
	 */
	private String historyPiecesCountPattern;

	private String[] historyPiecesCount;

	private int historyPageCount;
	/**
	 * Number of search entries found by the last getSearchHistoryPieces call; the search loops run
	 * over this many entries.
	 */
	int shlen;
	private int length;

	private TemporaryDataManager tempdataManager;

	private String[] splitter;

	/**
	 * Shared buffer: getSearchHistoryPieces reads into it, and isinSearchHistory leaves the
	 * rebuilt list in it for setSHPiece to extend and store.
	 */
	private StringBuilder searchChaps;
	private String[] searchHPS;

	ArrayList<String> searchHI;

	ArrayList<String> searchHL;

	ArrayList<String> searchHP;

	/**
	 * Holds the three parallel lists that giveSearchHistory returns.
	 */
	ArrayList<ArrayList<String>> searchHIL;

	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;

	private ContextThemeWrapper wrapper;

	public HistoryManager(Context context) {
		tempdataManager = new TemporaryDataManager(context);
		// Needs only tempdataManager, so it can run before ctx is assigned.
		updateSearchHistoryPieces();
		ctx = context;
		wrapper = DialogWrapper.getThemeForDefaultDialog(ctx);
	}

	/**
	 * Takes string resource ids and shows the dialog at once; the positive button has an empty
	 * listener, so pressing it only closes the dialog.
	 */
	public void prepareDialog(int title, int message, int icon, int btn_1_label) {
		builder = new AlertDialog.Builder(wrapper);

		builder.setTitle(ctx.getString(title));
		builder.setMessage(ctx.getString(message));

		alertDialog = builder.create();

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				ctx.getString(btn_1_label),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int p) {
					}
				});

		alertDialog.show();
	}

	/**
	 * Action 0 moves one step further back (count plus one), 1 moves one step forward; any other
	 * value writes the count back unchanged.
	 */
	public void setHistoryBackCount(int action) {
		tempdataManager.connectDB();
		historyNaviagatedBackCount = tempdataManager
				.getInt("history_navigated_back_count");
		if (action == 0) {
			historyNaviagatedBackCount++;
		} else if (action == 1) {
			historyNaviagatedBackCount--;
		}
		tempdataManager.setInt("history_navigated_back_count",
				historyNaviagatedBackCount);
		tempdataManager.closeDB();
	}

	public void resetHistoryBackCount() {
		tempdataManager.connectDB();
		tempdataManager.setInt("history_navigated_back_count", 0);
		tempdataManager.closeDB();
	}

	/**
	 * Clears every page-history key, including app_instance and the next count, but leaves
	 * search_history_pieces as it is.
	 */
	public void wipeHistoryPattern() {
		tempdataManager.connectDB();
		tempdataManager.setString("history_pieces_count_pattern", "");
		tempdataManager.setString("history_pattern", "");
		tempdataManager.setInt("history_record_pages", 0);
		tempdataManager.setString("history_piece", "");
		tempdataManager.setString("last_history_piece", "");
		tempdataManager.setInt("history_navigated_back_count", 0);
		tempdataManager.setInt("app_instance", 0);
		tempdataManager.setInt("history_navigated_next_count", 0);
		tempdataManager.closeDB();
	}

	public int getHistoryBackCount() {
		tempdataManager.connectDB();
		historyNaviagatedBackCount = tempdataManager
				.getInt("history_navigated_back_count");
		tempdataManager.closeDB();
		return historyNaviagatedBackCount;
	}

	public void setHistoryNextCount() {
		tempdataManager.connectDB();
		historyNaviagatedNextCount = tempdataManager
				.getInt("history_navigated_next_count");
		historyNaviagatedNextCount++;
		tempdataManager.setInt("history_navigated_next_count",
				historyNaviagatedNextCount);
		tempdataManager.closeDB();
	}

	/**
	 * Sets the next count back to 0, as resetHistoryBackCount does for the back count.
	 */
	public void resetHistoryNextCount() {
		tempdataManager.connectDB();
		tempdataManager.setInt("history_navigated_next_count", 0);
		tempdataManager.closeDB();
	}

	public void resetHistoryInstanceCount(int h_instance) {
		tempdataManager.connectDB();
		tempdataManager.setInt("app_instance", h_instance);
		tempdataManager.closeDB();
	}

	public void setRecordPages(int historyPageCount) {
		tempdataManager.connectDB();
		tempdataManager.setInt("history_record_pages", historyPageCount);
		tempdataManager.closeDB();
	}

	public int getRecordPages() {
		tempdataManager.connectDB();
		historyPageCount = tempdataManager.getInt("history_record_pages");
		tempdataManager.closeDB();
		return historyPageCount;
	}

	public String getHistoryPattern() {
		tempdataManager.connectDB();
		historyPattern = tempdataManager.getString("history_pattern");
		tempdataManager.closeDB();
		return historyPattern;
	}

	/**
	 * Returns the stored history_piece; setHistoryPattern compares each new piece against it to
	 * skip repeats.
	 */
	public String getPrevHistoryPiece() {
		tempdataManager.connectDB();
		historyPiece = tempdataManager.getString("last_history_piece");
		historyPiece = tempdataManager.getString("history_piece");
		tempdataManager.closeDB();
		return historyPiece;
	}

	public String getLastHistoryPiece() {
		tempdataManager.connectDB();
		historyPiece = tempdataManager.getString("last_history_piece");
		tempdataManager.closeDB();
		return historyPiece;
	}

	/**
	 * Must be called by setHistoryPattern while the store is open, after it has loaded
	 * historyPattern, historyPiecesCountPattern and historyPageCount into these fields; it does
	 * not connect by itself.
	 */
	public void maintainPiece(int viewNo, String historyPiece) {
		if (!historyPattern.equals("")) {
			splitter = historyPattern.split("##");
			historyPiecesCount = historyPiecesCountPattern.split("#");
			historyPattern = "";
			historyPiecesCountPattern = "";
			// The page count restarts here and ends up counting only the pieces kept from the old
			// pattern.
			historyPageCount = 0;

			// drop earlier pieces of the same view, then append the new one
			for (int hk = 0; hk < splitter.length; hk++) {
				// Example: with pattern "a%b%c%d%6x##e%f%g%h%8y##" and viewNo 6, the first piece
				// is dropped and the second kept with length 10.
				historyPieceFields = splitter[hk].split("%");
				if (!historyPieceFields[4].startsWith(String.valueOf(viewNo))) {
					historyPattern += splitter[hk] + "##";
					historyPiecesCountPattern += String.valueOf(splitter[hk].length()) + "#";
					historyPageCount++;	
				}
			}
			// Continuing the example with new piece "p%q%r%s%6z", the stored pattern becomes
			// "e%f%g%h%8y##p%q%r%s%6z##", the lengths become "10#10#", and the page count is 1.
			historyPattern += historyPiece + "##";
			historyPiecesCountPattern += String.valueOf(historyPiece.length()) + "#";
			tempdataManager.setString("history_pieces_count_pattern", historyPiecesCountPattern);
			tempdataManager.setString("history_pattern", historyPattern);
			tempdataManager.setInt("history_record_pages", historyPageCount);
			tempdataManager.setString("history_piece", historyPiece);
			tempdataManager.setString("last_history_piece", historyPiece);
		} else {
			historyPattern += historyPiece + "##";
			historyPiecesCountPattern += String.valueOf(historyPiece.length())
					+ "#";
			tempdataManager.setString("history_pieces_count_pattern",
					historyPiecesCountPattern);
			tempdataManager.setString("history_pattern", historyPattern);
			tempdataManager.setInt("history_record_pages", historyPageCount);
			tempdataManager.setString("history_piece", historyPiece);
			tempdataManager.setString("last_history_piece", historyPiece);
		}
	}

	/**
	 * The piece must have at least five "%" fields, because field index 4 is read even when the
	 * piece turns out to be a repeat.
	 */
	public void setHistoryPattern(String historyPiece) {
		boolean noRecord = false;
		// getPrevHistoryPiece opens and closes the store itself, so it runs before connectDB here.
		String prevHP = getPrevHistoryPiece();
		tempdataManager.connectDB();
		historyPageCount = tempdataManager.getInt("history_record_pages");
		historyPattern = tempdataManager.getString("history_pattern");
		historyPiecesCountPattern = tempdataManager.getString("history_pieces_count_pattern");
		
			String[] currhpPieces = historyPiece.split("%");
			if (!prevHP.equals("")) {
				// A piece equal to the previous one after trimming sets noRecord, and then nothing
				// is written.
				if (prevHP.trim().equals(historyPiece.trim())) {
					noRecord = true;
				}
			}

			// at 30 pages the oldest piece is dropped
			if (historyPageCount == 30) {
				historyPiecesCount = historyPiecesCountPattern.split("#");
				// Cuts the oldest piece's length plus 2 for its "##": with lengths "12#9#", the
				// pattern loses its first 14 characters. The page count stays at 30, and the cut
				// is only stored if a record is written below.
				historyPattern = historyPattern.substring(Integer
						.parseInt(historyPiecesCount[0]) + 2);
				historyPiecesCountPattern = "";
				for (int k = 1; k < historyPiecesCount.length; k++) {
					historyPiecesCountPattern += historyPiecesCount[k] + "#";
				}
			} else {
				if (!noRecord) {
					historyPageCount++;
				}
			}

			if (!noRecord) {
				// Views 6, 8 and 0 go through maintainPiece, so each keeps only its latest piece
				// and the page count is recounted there.
				if (currhpPieces[4].startsWith("6")) {
					maintainPiece(6, historyPiece);
				} else if (currhpPieces[4].startsWith("8")) {
					maintainPiece(8, historyPiece);
				} else if (currhpPieces[4].startsWith("0")) {
					maintainPiece(0, historyPiece);
				} else {
					// Pieces for other views are appended as they are, with the page count from
					// above.
					historyPattern += historyPiece + "##";
					historyPiecesCountPattern += String.valueOf(historyPiece
							.length()) + "#";
					tempdataManager.setString(
							"history_pieces_count_pattern",
							historyPiecesCountPattern);
					tempdataManager.setString("history_pattern", historyPattern);
					tempdataManager.setInt("history_record_pages", historyPageCount);
					tempdataManager.setString("history_piece", historyPiece);
					tempdataManager.setString("last_history_piece", historyPiece);
				}
			}	
		tempdataManager.closeDB();
	}

	public void setHistoryPiece(String historyPiece) {
		tempdataManager.connectDB();
		tempdataManager.setString("history_piece", historyPiece);
		tempdataManager.closeDB();
	}

	public String getLastViewedPiece() {
		tempdataManager.connectDB();
		historyPattern = tempdataManager.getString("history_pattern");
		historyNaviagatedBackCount = tempdataManager.getInt("history_navigated_back_count");

		historyPieces = historyPattern.split("##");
		length = historyPieces.length;

		if (length > 1) {
			// split drops the empty string after the trailing "##", so length is the piece count
			// and length - 1 is the newest piece. With 5 pieces and back count 1, index 3 is
			// returned.
			length = length - 1;
			// "over" when the back count is larger than the index of the newest piece.
			if (length - historyNaviagatedBackCount < 0) {
				historyPiece = "over";
			} else {
				historyPiece = historyPieces[length - historyNaviagatedBackCount];
			}
		} else {
			// With at most one piece, including an empty pattern where split gives one empty
			// string, the result is "OO" plus that piece, which isBackHistoryOver treats as having
			// no back step.
			historyPiece = "OO"+historyPieces[0];
		}

		tempdataManager.closeDB();
		return historyPiece;
	}

	/**
	 * Returns the piece one step older than the current one and raises the back count. Example:
	 * with 5 pieces and back count 0, index 3 is returned and the count becomes 1; the next call
	 * returns index 2.
	 */
	public String getBackHistoryPieceFromPattern() {
		tempdataManager.connectDB();
		historyPattern = tempdataManager.getString("history_pattern");
		historyNaviagatedBackCount = tempdataManager
				.getInt("history_navigated_back_count");
		historyPieces = historyPattern.split("##");
		length = historyPieces.length;

		if (length > 1) {
			length = length - 2;

			if (length - historyNaviagatedBackCount < 0) {
				historyPiece = "over";
			} else {
				historyPiece = historyPieces[length - historyNaviagatedBackCount];
				// setHistoryBackCount opens and closes the store on its own while this method
				// still holds it open.
				setHistoryBackCount(0);
			}
			
		} else {
			historyPiece = "OO" + historyPieces[0];
		}
		tempdataManager.closeDB();
		return historyPiece;
	}

	/**
	 * Same lookup as getBackHistoryPieceFromPattern but leaves the back count unchanged;
	 * isBackHistoryOver uses it to test for a step.
	 */
	public String getCheckBackHistoryPieceFromPattern() {
		tempdataManager.connectDB();
		historyPattern = tempdataManager.getString("history_pattern");
		historyNaviagatedBackCount = tempdataManager
				.getInt("history_navigated_back_count");
		historyPieces = historyPattern.split("##");
		length = historyPieces.length;

		if (length > 1) {
			length = length - 2;
			if (length - historyNaviagatedBackCount < 0) {
				historyPiece = "over";
			} else {
				historyPiece = historyPieces[length - historyNaviagatedBackCount];
			}
		} else {
			historyPiece = "OO"+historyPieces[0];
		}
		tempdataManager.closeDB();
		return historyPiece;
	}

	/**
	 * Looks up the piece one step newer, at index length minus the back count. Example: with 5
	 * pieces and back count 1, index 4, the newest, is returned. It expects a count of at least 1,
	 * which isNextHistoryOver checks before calling; a count equal to the piece count gives
	 * "over", and a single piece comes back without the "OO" prefix.
	 */
	public String getCheckNextHistoryPieceFromPattern() {
		tempdataManager.connectDB();
		historyPattern = tempdataManager.getString("history_pattern");
		historyNaviagatedBackCount = tempdataManager
				.getInt("history_navigated_back_count");

		historyPieces = historyPattern.split("##");

		length = historyPieces.length;

		if (length > 1) {
			if (historyNaviagatedBackCount == length) {
				historyPiece = "over";
			} else {
				historyPiece = historyPieces[length
						- historyNaviagatedBackCount];
			}
		} else {
			historyPiece = historyPieces[0];
		}
		tempdataManager.closeDB();
		return historyPiece;
	}

	/**
	 * Same lookup as the check version, then lowers the back count. Example: with 5 pieces and
	 * back count 2, index 3 is returned and the count becomes 1.
	 */
	public String getNextHistoryPieceFromPattern() {
		tempdataManager.connectDB();
		historyPattern = tempdataManager.getString("history_pattern");
		historyNaviagatedBackCount = tempdataManager
				.getInt("history_navigated_back_count");

		historyPieces = historyPattern.split("##");

		length = historyPieces.length;

		if (length > 1) {
			if (historyNaviagatedBackCount == length) {
				historyPiece = "over";
			} else {
				historyPiece = historyPieces[length
						- historyNaviagatedBackCount];
				setHistoryBackCount(1);
			}
		} else {
			historyPiece = historyPieces[0];
		}
		tempdataManager.closeDB();
		return historyPiece;
	}

	/**
	 * split drops the empty strings after a trailing "/%/", but an empty stored string still gives
	 * one empty entry, so shlen is 1.
	 */
	public void getSearchHistoryPieces() {
		searchChaps = new StringBuilder();
		tempdataManager.connectDB();
		searchChaps.append(tempdataManager
				.getString("search_history_pieces"));
		tempdataManager.closeDB();
		searchhistoryPieces = searchChaps.toString().split("/%/");
		shlen = searchhistoryPieces.length;
	}

	/**
	 * Besides answering, rebuilds searchChaps from every entry whose full text differs from the
	 * argument, so any matching entries are removed from the buffer.
	 */
	public boolean isinSearchHistory(String searchhistoryPiece) {
		boolean isin = false;
		getSearchHistoryPieces();
		searchChaps = new StringBuilder();
		for (int i = 0; i < shlen; i++) {
			if (searchhistoryPieces[i].equals(searchhistoryPiece)) {
				isin = true;
			} else {
				searchChaps.append(searchhistoryPieces[i] + "/%/");
			}
		}
		return isin;
	}

	/**
	 * Both branches append, so an existing piece moves to the end as the newest: with
	 * "a/%/b/%/c/%/" stored, setting "a" stores "b/%/c/%/a/%/".
	 */
	public void setSHPiece(String shPiece) {
		if (!isinSearchHistory(shPiece)) {
			searchChaps.append(shPiece + "/%/");
		} else {
			searchChaps.append(shPiece + "/%/");
		}
		tempdataManager.connectDB();
		tempdataManager.setString("search_history_pieces",
				searchChaps.toString());
		tempdataManager.closeDB();
	}
	
	/**
	 * Entries with exactly two "#%#" fields get a third field taken from the prefix of the second:
	 * AA, AX and NN give 1, TT and TX give 2, ZZ gives 4. Entries with any other field count are
	 * kept as they are; the constructor runs this on every start.
	 */
	public void updateSearchHistoryPieces() {
		getSearchHistoryPieces();
		searchChaps = new StringBuilder();
		for (int i = 0; i < shlen; i++) {
			searchHPS = searchhistoryPieces[i].split("#%#");
			if (searchHPS.length == 2) {
				if (searchHPS[1].startsWith("AA")) {
					searchChaps.append(searchhistoryPieces[i] + "#%#" + 1 + "/%/");
				} else if (searchHPS[1].startsWith("TT")) {
					searchChaps.append(searchhistoryPieces[i] + "#%#" + 2 + "/%/");
				} else if (searchHPS[1].startsWith("AX")) {
					searchChaps.append(searchhistoryPieces[i] + "#%#" + 1 + "/%/");
				} else if (searchHPS[1].startsWith("TX")) {
					searchChaps.append(searchhistoryPieces[i] + "#%#" + 2 + "/%/");
				} else if (searchHPS[1].startsWith("ZZ")) {
					searchChaps.append(searchhistoryPieces[i] + "#%#" + 4 + "/%/");
				} else if (searchHPS[1].startsWith("NN")) {
					searchChaps.append(searchhistoryPieces[i] + "#%#" + 1 + "/%/");
				}
			} else {
				searchChaps.append(searchhistoryPieces[i] + "/%/");
			}
		}
		tempdataManager.connectDB();
		tempdataManager.setString("search_history_pieces", searchChaps.toString());
		tempdataManager.closeDB();
	}

	/**
	 * Walks from the end of the stored list so the newest entry comes first, filling three
	 * parallel lists with the first field, the second field, and the third field or "1" when there
	 * is none. Entries with other field counts are skipped in all three lists, so their indexes
	 * stay aligned.
	 */
	public ArrayList<ArrayList<String>> giveSearchHistory() {
		searchHIL = new ArrayList<ArrayList<String>>();
		getSearchHistoryPieces();
		searchHI = new ArrayList<String>();
		searchHL = new ArrayList<String>();
		searchHP = new ArrayList<String>();
		for (int i = shlen - 1; i >= 0; i--) {
			searchHPS = searchhistoryPieces[i].split("#%#");
			switch (searchHPS.length) {
			case 2:
				searchHP.add("1");
				searchHI.add(searchHPS[0]);
				searchHL.add(searchHPS[1]);
				break;
			case 3:
				searchHP.add(searchHPS[2]);
				searchHI.add(searchHPS[0]);
				searchHL.add(searchHPS[1]);
				break;
			default:
				break;
			}
		}
		searchHIL.add(searchHI);
		searchHIL.add(searchHL);
		searchHIL.add(searchHP);
		return searchHIL;
	}

	/**
	 * Over when there is no pattern, or when the check lookup returns "over" or an "OO" result
	 * from a history with one piece.
	 */
	public boolean isBackHistoryOver() {
		boolean over = false;
		historyPattern = getHistoryPattern();
		if (!historyPattern.equals("")) {
			historyPiece = getCheckBackHistoryPieceFromPattern();
			if (historyPiece.equals("over")
					|| historyPiece.startsWith("OO")) {
				over = true;
			}
		} else {
			over = true;
		}
		return over;
	}

	// over when there is no history, no back navigation yet, or no next piece
	public boolean isNextHistoryOver() {
		boolean over = false;
		historyPattern = getHistoryPattern();
		if (!historyPattern.equals("")) {
			if (getHistoryBackCount() == 0) {
				over = true;
			} else {
				historyPiece = getCheckNextHistoryPieceFromPattern();
				if (historyPiece.equals("over")) {
					over = true;
				}
			}
		} else {
			over = true;
		}
		return over;
	}
}
