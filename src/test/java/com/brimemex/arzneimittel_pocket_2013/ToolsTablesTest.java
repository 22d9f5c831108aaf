/*
 * Robolectric UI tests that use AppDriver to go from the hub's second grid page into Tools. They
 * check that an Apps entry sends a store VIEW intent and that the two Tabellen entries open FFC_1
 * and FFC_4. For each table, assertCells rebuilds every expected cell by inflating the layout that
 * the table's data digit selects, then compares it with the cell on screen. assertScrollingInStep
 * checks that the linked scroll views move together. JUnit makes a new test object, and so a new
 * driver, for each test.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Tools (icon 11) and the two tables it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ToolsTablesTest {

	/** The cell layout FFC_1 picks for digits 1 to 5, and FFC_4 for digits 0 to 9. */
	static final int[] FFC1_CELLS = { 0, R.layout.ffc_white_grid_item, R.layout.ffc_light_grid_item,
			R.layout.ffc_dark_grid_item, R.layout.ffc_light_dot_grid_item, R.layout.ffc_dot_grid_item };
	/**
	 * Both arrays are indexed by the digit itself, so FFC1_CELLS keeps a filler 0 at index 0 and
	 * its real layouts start at digit 1.
	 */
	static final int[] FFC4_CELLS = { R.layout.ffc_t_wtf_grid_item, R.layout.ffc_tg_star_grid_item,
			R.layout.ffc_tg_one_grid_item, R.layout.ffc_t_wg_grid_item, R.layout.ffc_white_grid_item,
			R.layout.ffc_t_g_grid_item, R.layout.ffc_tg_two_grid_item, R.layout.ffc_t_wgstar_grid_item,
			R.layout.ffc_tg_grid_item, R.layout.ffc_t_fg_grid_item };

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		// JUnit runs this after every test, including a failing one.
		driver.stop();
	}

	@Test
	public void toolsOpensTheTargetsOfItsEntriesAndTheTwoTables() {
		MainActivity hub = driver.start();
		// Tools is tapped by its label, after the hub grid is moved to its second page (index 1).
		hub.gridGL.scrollToPage(1);
		driver.tap("Tools");
		driver.tap("Apps");
		driver.tap("ESC Pocket Guidelines");
		// No earlier tap leaves the app, so the store link is the first recorded outside intent.
		Intent store = driver.outsideIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.esccardio.escpocketguidelines", store.getDataString());
		driver.tap("Tabellen");
		driver.tap("Antibiotika: Wirkspektrum");
		assertTrue(driver.top() instanceof FFC_1);
		// Zurück has to bring the table names back on screen, or the next tap would find nothing
		// to press.
		driver.tap("Zurück");
		assertTrue(driver.screenText().contains("Antihypertensiva: Begleiterkrankungen"));
		driver.tap("Antihypertensiva: Begleiterkrankungen");
		assertTrue(driver.top() instanceof FFC_4);
	}

	@Test
	public void ffc1HasEveryCellItsDigitPicksVerticalHeadersStepScrollingALegendAndBack() {
		FFC_1 table = (FFC_1) openTable("Antibiotika: Wirkspektrum");
		Ap2013FFC1 data = new Ap2013FFC1();
		assertCells(table, data.horiList, data.vertList, data.indicatorList, FFC1_CELLS);
		assertScrollingInStep(table);
		driver.tap("Legende");
		// The legend is checked by the drawable resource that the dialog's image was created from,
		// as Robolectric's shadow records it.
		ImageView legend = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_single_msg_dia);
		assertEquals(R.drawable.popup_ffc1, shadowOf(legend.getDrawable()).getCreatedFromResId());
		driver.tap("OK");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		driver.tap("Zurück");
		// Back from the table ends with MainActivity as the top activity.
		assertTrue(driver.top() instanceof MainActivity);
	}

	@Test
	public void ffc4HasEveryCellItsDigitPicksAndItsLegend() {
		FFC_4 table = (FFC_4) openTable("Antihypertensiva: Begleiterkrankungen");
		Ap2013FFC4 data = new Ap2013FFC4();
		assertCells(table, data.horiList, data.vertList, data.indicatorList, FFC4_CELLS);
		assertScrollingInStep(table);
		driver.tap("Legende");
		ImageView legend = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_single_msg_dia);
		assertEquals(R.drawable.popup_ffc4, shadowOf(legend.getDrawable()).getCreatedFromResId());
	}

	private Activity openTable(String name) {
		// This starts the app, so openTable may only be called once per test.
		driver.start().gridGL.scrollToPage(1);
		driver.tap("Tools");
		driver.tap("Tabellen");
		driver.tap(name);
		return driver.top();
	}

	/** Vertical column headers, row labels, and per row one cell a column in the layout of its digit. */
	private void assertCells(Activity table, String[] columns, String[] rows, List<String> digits, int[] cells) {
		// FFC_4 is searched with the FFC1 view ids too, so both tables have to share these ids.
		TableRow header = (TableRow) table.findViewById(R.id.ffcHoriRowFFC1);
		assertEquals(columns.length, header.getChildCount());
		for (int j = 0; j < columns.length; j++) {
			View label = ((RelativeLayout) header.getChildAt(j)).getChildAt(0);
			assertTrue(label instanceof VerticalTextView);
			// Header strings may hold HTML, so they are compared after Html.fromHtml has turned
			// them into plain text.
			assertEquals(android.text.Html.fromHtml(columns[j]).toString(), ((TextView) label).getText().toString());
		}
		ViewGroup labels = (ViewGroup) table.findViewById(R.id.ffcVerticalTableFFC1);
		ViewGroup grid = (ViewGroup) table.findViewById(R.id.ffcGridFFC1);
		assertEquals(rows.length, labels.getChildCount());
		assertEquals(rows.length, grid.getChildCount());
		for (int i = 0; i < rows.length; i++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(i);
			assertEquals(columns.length, row.getChildCount());
			for (int j = 0; j < columns.length; j++) {
				// Subtracting '0' turns the digit character into an index. For example, a '3' at
				// column j of row i in FFC_1 picks ffc_dark_grid_item. The cell is inflated
				// without a parent only to read its look.
				View expected = table.getLayoutInflater().inflate(cells[digits.get(i).charAt(j) - '0'], null);
				assertEquals("row " + i + " column " + j, cellLook(expected), cellLook(row.getChildAt(j)));
			}
		}
	}

	/** A cell's id, colour and mark. */
	static String cellLook(View cell) {
		TextView mark = (TextView) ((ViewGroup) cell).getChildAt(0);
		// The mark's background has to be a plain ColorDrawable, or the cast throws. Opaque black
		// gives "ff000000".
		return cell.getId() + "/" + Integer.toHexString(((ColorDrawable) mark.getBackground()).getColor()) + "/" + mark.getText();
	}

	/** The label column follows the grid up and down, the header row follows it sideways, and back. */
	private void assertScrollingInStep(Activity table) {
		View labels = table.findViewById(R.id.svRow2Col1FFC1);
		View grid = table.findViewById(R.id.svRow2Col2FFC1);
		View header = table.findViewById(R.id.hsvRow1Col2FFC1);
		View gridRow = table.findViewById(R.id.hsvRow2Col2FFC1);
		// Each pair is driven from both ends. The offsets have to stay inside the scroll range at
		// this 360x640 mdpi size, because scrollTo clamps larger values and the assertions would
		// then fail.
		grid.scrollTo(0, 150);
		assertEquals(150, labels.getScrollY());
		labels.scrollTo(0, 60);
		assertEquals(60, grid.getScrollY());
		gridRow.scrollTo(60, 0);
		assertEquals(60, header.getScrollX());
		header.scrollTo(30, 0);
		assertEquals(30, gridRow.getScrollX());
	}
}
