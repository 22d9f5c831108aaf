/*
 * Builds a table screen from an Ap2013FFC1 instance: a header row of vertical labels, a column of
 * row labels, and a grid whose cells each take one of five looks from a digit string. onCreate
 * looks up the views, registers this activity as scroll listener on two ObservableScrollView and
 * two HScroll views, then calls initialliseFFC1 to fill the three tables. The two onScrollChanged
 * overloads copy the offset of whichever view moved onto its partner, so labels and grid stay
 * aligned. Clicks either close the screen or open a themed help dialog through
 * setSingleMsgAlertHelp and DialogWrapper.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class FFC_1 extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,ScrollViewListener{
   
	private LayoutInflater inflater;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private ImageView imgFFCBack;
    TableRow.LayoutParams paramsGridFFC1;
    TableLayout ffcVerticalTableFFC1, ffcGridFFC1;
    private HorizontalScrollView hsvRow1Col2FFC1, hsvRow2Col2FFC1;
    private ObservableScrollView svRow2Col1FFC1 = null, svRow2Col2FFC1 = null;
    Context mainCtxFFC1;
    TableRow ffcHoriRowFFC1;
    RelativeLayout ffcHoriRowLayoutFFC1[], legLayoutFFC1;
    TableRow ffcVertRowLayFFC1[], ffcGridFRowsFFC1[];
    TextView ffcTxtViewsFFC1[];
    LinearLayout objDotLayoutFFC1, llFfc, llLegende1;
    Ap2013FFC1 objFFC1;
    LayoutInflater objInflaterFFC1, objColInflater;
    /**
     * Holds 21 slots, the same as ffcHoriRowLayoutFFC1, so horiList may have at most 21 entries.
     */
    VerticalTextView verticalTextViewFFC1[] = new VerticalTextView[21];
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffc_1);

        ffcHoriRowFFC1 = (TableRow) findViewById(R.id.ffcHoriRowFFC1);
        ffcVerticalTableFFC1 = (TableLayout) findViewById(R.id.ffcVerticalTableFFC1);
        ffcGridFFC1 = (TableLayout) findViewById(R.id.ffcGridFFC1);
        llLegende1 = (LinearLayout) findViewById(R.id.llLegFFC1);
        llLegende1.setOnClickListener(this);

        // The header array has 21 slots and the row arrays 43. A longer horiList or vertList
        // throws ArrayIndexOutOfBoundsException in initialliseFFC1.
        ffcHoriRowLayoutFFC1 = new RelativeLayout[21];
        ffcVertRowLayFFC1 = new TableRow[43];
        ffcTxtViewsFFC1 = new TextView[43];
        ffcGridFRowsFFC1 = new TableRow[43];

        imgFFCBack = (ImageView) findViewById(R.id.imgFFC_1_Back);
        imgFFCBack.setOnClickListener(this);

        legLayoutFFC1 = (RelativeLayout) findViewById(R.id.legLayoutFFC1);

        // Initilise the scrollviews
        svRow2Col1FFC1 = (ObservableScrollView) findViewById(R.id.svRow2Col1FFC1);
        svRow2Col2FFC1 = (ObservableScrollView) findViewById(R.id.svRow2Col2FFC1);

        // Scrolllistner
        svRow2Col1FFC1.setScrollViewListener(this);
        svRow2Col2FFC1.setScrollViewListener(this);

        // Intilise the Horizontal scroll bar
        hsvRow1Col2FFC1 = (HorizontalScrollView) findViewById(R.id.hsvRow1Col2FFC1);
        hsvRow2Col2FFC1 = (HorizontalScrollView) findViewById(R.id.hsvRow2Col2FFC1);
        // scroll listner for horizontal scrollsview
        ((HScroll) hsvRow1Col2FFC1).setScrollViewListener(this);
        ((HScroll) hsvRow2Col2FFC1).setScrollViewListener(this);
        // Runs last because it adds children to ffcHoriRowFFC1, ffcVerticalTableFFC1 and
        // ffcGridFFC1, which must already be looked up.
        initialliseFFC1();
    }
    /**
     * Initialise
     */
    
    private void initialliseFFC1() {
    	// The application context feeds both the inflater and each new grid TableRow.
    	mainCtxFFC1 = getApplicationContext();
        paramsGridFFC1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        objInflaterFFC1 = (LayoutInflater) mainCtxFFC1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        objInflaterFFC1.inflate(R.layout.ffc_hori_row_item, null);

        objFFC1 = new Ap2013FFC1();
        int iIndex;
        for (iIndex = 0; iIndex < objFFC1.horiList.length; iIndex++) {
        	ffcHoriRowLayoutFFC1[iIndex] = (RelativeLayout) objInflaterFFC1.inflate(R.layout.ffc_hori_row_item,
                    null).findViewById(R.id.ffcHoriRowLayout);      
           // The first child of the inflated header layout must be a VerticalTextView, and the
           // label text is parsed as HTML.
           verticalTextViewFFC1[iIndex] = (VerticalTextView) ffcHoriRowLayoutFFC1[iIndex].getChildAt(0);
           verticalTextViewFFC1[iIndex].setText(Html.fromHtml(objFFC1.horiList[iIndex]));
      
           ffcHoriRowLayoutFFC1[iIndex].setBackgroundResource(R.drawable.ffc_hori_row_bg);
            // These four columns replace the default header background set just above.
            if (iIndex == 4 || iIndex == 5 || iIndex == 7 || iIndex == 12) {
            	ffcHoriRowLayoutFFC1[iIndex].setBackgroundResource(R.drawable.ffc_hori_wop_bg);
            }
            ffcHoriRowFFC1.addView(ffcHoriRowLayoutFFC1[iIndex]);
        }

        objInflaterFFC1.inflate(R.layout.ffc_vert_row_item, null);

        for (iIndex = 0; iIndex < objFFC1.vertList.length; iIndex++) {
        	ffcVertRowLayFFC1[iIndex] = (TableRow) objInflaterFFC1.inflate(R.layout.ffc_vert_row_item, null)
                    .findViewById(R.id.ffcVerticalRowLay);
            // Background by row index: 0–12 and 33–35 get first_sec, 13–32 and 36–38 get sec_sec,
            // 39 and up get third_sec. For example, row 34 gets ffc_ver_first_sec and row 37 gets
            // ffc_ver_sec_sec.
            if (iIndex <= 12) {
            	ffcVertRowLayFFC1[iIndex].setBackgroundResource(R.drawable.ffc_ver_first_sec);
            } else if (iIndex > 12 && iIndex < 33) {
            	ffcVertRowLayFFC1[iIndex].setBackgroundResource(R.drawable.ffc_ver_sec_sec);
            } else if (iIndex >= 33 && iIndex < 36) {
            	ffcVertRowLayFFC1[iIndex].setBackgroundResource(R.drawable.ffc_ver_first_sec);
            } else if (iIndex >= 36 && iIndex < 39) {
            	ffcVertRowLayFFC1[iIndex].setBackgroundResource(R.drawable.ffc_ver_sec_sec);
            } else if (iIndex >= 39) {
            	ffcVertRowLayFFC1[iIndex].setBackgroundResource(R.drawable.ffc_ver_third_sec);
            }
            ffcTxtViewsFFC1[iIndex] = (TextView) ffcVertRowLayFFC1[iIndex].getChildAt(0);
            ffcTxtViewsFFC1[iIndex].setTextColor(Color.BLACK);
            // Each vertList entry is turned to text with toString and rendered as HTML in black.
            ffcTxtViewsFFC1[iIndex].setText(Html.fromHtml(objFFC1.vertList[iIndex].toString()));
            ffcVerticalTableFFC1.addView(ffcVertRowLayFFC1[iIndex]);
        }

        objInflaterFFC1.inflate(R.layout.ffc_light_dot_grid_item, null);

        // Builds one grid row per vertList entry, so grid row i lines up with label row i.
        for (iIndex = 0; iIndex < objFFC1.vertList.length; iIndex++) {

        	ffcGridFRowsFFC1[iIndex] = new TableRow(mainCtxFFC1);

            // indicatorList must have an entry for every vertList index. Each entry needs at least
            // horiList.length characters, one per column, or substring throws.
            String rowIndicator = objFFC1.indicatorList.get(iIndex);
            int jIndex = 0;
            for (jIndex = 0; jIndex < objFFC1.horiList.length; jIndex++) {

                // Each character selects the cell look: 1 white, 2 light, 3 dark, 4 light dot, 5
                // dot. With the row string "13…", column 0 is white and column 1 is dark. A
                // non-digit character makes parseInt throw NumberFormatException.
                switch (Integer.parseInt(rowIndicator.substring(jIndex, jIndex + 1))) {
                case 1:
                    objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(R.layout.ffc_white_grid_item, null)
                            .findViewById(R.id.objwhiteItem);
                    break;
                case 2:
                    objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(R.layout.ffc_light_grid_item, null)
                            .findViewById(R.id.objlightItem);
                    break;
                case 3:
                    objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(R.layout.ffc_dark_grid_item, null)
                            .findViewById(R.id.objdarkItem);
                    break;
                case 4:
                    objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(R.layout.ffc_light_dot_grid_item,
                            null).findViewById(R.id.objlightDotItem);
                    break;
                case 5:
                    objDotLayoutFFC1 = (LinearLayout) objInflaterFFC1.inflate(R.layout.ffc_dot_grid_item, null)
                            .findViewById(R.id.objDotItem);
                    break;
                }
                // Inserting at index jIndex keeps the cell order the same as the header columns.
                ffcGridFRowsFFC1[iIndex].addView(objDotLayoutFFC1, jIndex);
            }
            ffcGridFFC1.addView(ffcGridFRowsFFC1[iIndex]);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Vertical sync: whichever of the two views scrolled, its partner is moved to the same X
        // and Y, so the label column and the grid scroll as one.
        switch (scrollView.getId()) {
        case R.id.svRow2Col1FFC1:
            svRow2Col2FFC1.scrollTo(svRow2Col1FFC1.getScrollX(), svRow2Col1FFC1.getScrollY());
            break;
        case R.id.svRow2Col2FFC1:
            svRow2Col1FFC1.scrollTo(svRow2Col2FFC1.getScrollX(), svRow2Col2FFC1.getScrollY());
            break;
        }
    }

    @Override
    public void onScrollChanged(HScroll hScroll, int x, int y, int oldx, int oldy) {
        // Horizontal sync works the same way between the header row and the grid. Each time, the
        // legend layout's drawable state is refreshed.
        switch (hScroll.getId()) {
        case R.id.hsvRow1Col2FFC1:
            hsvRow2Col2FFC1.scrollTo(hsvRow1Col2FFC1.getScrollX(), hsvRow1Col2FFC1.getScrollY());
            legLayoutFFC1.refreshDrawableState();
            break;
        case R.id.hsvRow2Col2FFC1:
            hsvRow1Col2FFC1.scrollTo(hsvRow2Col2FFC1.getScrollX(), hsvRow2Col2FFC1.getScrollY());
            legLayoutFFC1.refreshDrawableState();
            break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    
    @Override
    public void onClick(View v) {
        // The back image ends the activity. The legend area opens the help dialog for screen
        // number 1.
        switch (v.getId()) {
        case R.id.imgFFC_1_Back:
            finish();
            break;

        case R.id.llLegFFC1:
            setSingleMsgAlertHelp(FFC_1.this, 1);
            break;
        }
    }
    
    /**
     * Builds the dialog on the theme from DialogWrapper for the current API level. It inflates the
     * help layout and shows the dialog with one OK button, keeping the builder and dialog in
     * fields.
     */
    public void setSingleMsgAlertHelp(Context mCtx, int ffcNo) {
        ContextThemeWrapper themeWrapper = DialogWrapper.getThemeForDefaultDialog(this);
        builder = new AlertDialog.Builder(themeWrapper);
        inflater = (LayoutInflater) mCtx.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The inflated layout is attached to the view with id layout_root_help if findViewById
        // finds it in the current content view.
        View layout = inflater.inflate(R.layout.single_msg_dialog_help, (ViewGroup) findViewById(R.id.layout_root_help));
        ImageView img_single_msg_dia = (ImageView) layout.findViewById(R.id.img_single_msg_dia);
        // Only ffcNo 1 sets an image. For any other number, the image view keeps whatever the
        // layout defines.
        switch (ffcNo) {
        case 1:
            img_single_msg_dia.setImageResource(R.drawable.popup_ffc1);
            break;
        }

        builder.setView(layout);
        builder.setPositiveButton(getString(R.string.history_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK just cancels the dialog, and no other action follows.
                dialog.cancel();
            }
        });
        alertDialog = builder.create();

        alertDialog.show();
    }
}
