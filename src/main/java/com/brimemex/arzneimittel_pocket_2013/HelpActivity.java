/*
 * Runs a swipeable help tour. A ViewPager shows one page per entry of the htmlnames string array
 * through ViewPagerHelp, and a row of eight indicator views marks the current page. Swiping or the
 * next button changes the page, and onPageSelected moves the active indicator. The cancel button
 * closes the activity at once. The next button closes it on the last indicator's page and
 * otherwise advances by one page.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

public class HelpActivity extends Activity implements View.OnClickListener {
	ViewPagerHelp viewpagerHelpAdapter;
	ViewPager viewpagerHelp;
	TextView btnWeiter, btnAbbrechen, txtHelp1, txtHelp2, txtHelp3, txtHelp4,
			txtHelp5, txtHelp6, txtHelp7, txtHelp8;
	String[] htmlnames;
	TextView[] txtpagerCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		htmlnames = getResources().getStringArray(R.array.htmlnames);
		viewpagerHelp = (ViewPager) findViewById(R.id.viewpagerHelp);
		viewpagerHelpAdapter = new ViewPagerHelp(this, htmlnames);
		viewpagerHelp.setAdapter(viewpagerHelpAdapter);
		txtHelp1 = (TextView) findViewById(R.id.txthelp1);
		// The first indicator starts active because the pager opens on page 0, and onPageSelected
		// is not called for that initial page.
		txtHelp1.setBackgroundResource(R.drawable.pager_indicator_active);

		txtHelp2 = (TextView) findViewById(R.id.txthelp2);
		txtHelp3 = (TextView) findViewById(R.id.txthelp3);
		txtHelp4 = (TextView) findViewById(R.id.txthelp4);
		txtHelp5 = (TextView) findViewById(R.id.txthelp5);
		txtHelp6 = (TextView) findViewById(R.id.txthelp6);
		txtHelp7 = (TextView) findViewById(R.id.txthelp7);
		txtHelp8 = (TextView) findViewById(R.id.txthelp8);

		txtpagerCircle = new TextView[] { txtHelp1, txtHelp2, txtHelp3,
				txtHelp4, txtHelp5, txtHelp6, txtHelp7, txtHelp8 };
		viewpagerHelp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int viewno) {
				// Every indicator is reset to passive before the selected one is marked, so
				// exactly one is active. viewno indexes txtpagerCircle directly.
				for (int i = 0; i < txtpagerCircle.length; i++)
					txtpagerCircle[i]
							.setBackgroundResource(R.drawable.pager_indicator_passive);
				txtpagerCircle[viewno]
						.setBackgroundResource(R.drawable.pager_indicator_active);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		btnAbbrechen = (TextView) findViewById(R.id.btnAbbrechen);
		btnAbbrechen.setOnClickListener(this);
		btnWeiter = (TextView) findViewById(R.id.btnWeiter);
		btnWeiter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewno;
		switch (v.getId()) {
		case R.id.btnAbbrechen:
			finish();
			break;
		case R.id.btnWeiter:
			viewno = viewpagerHelp.getCurrentItem();
			// The last page is judged by the indicator count of eight, not by the adapter's page
			// count. On page 7 the button finishes the activity instead of advancing.
			if (viewno == txtpagerCircle.length - 1) {
				finish();
				break;
			} else if (viewno < txtpagerCircle.length) {
				// The pre-increment moves to the next page, and setCurrentItem then triggers
				// onPageSelected, which updates the indicators.
				viewpagerHelp.setCurrentItem(++viewno);

			}
			break;
		}
	}
}
