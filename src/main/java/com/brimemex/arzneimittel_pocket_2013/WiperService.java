package com.brimemex.arzneimittel_pocket_2013;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by TEAlarmReceiver when the date changes: wipes the page history.
 */
public class WiperService extends IntentService {

	public WiperService() {
		super("WiperService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		new HistoryManager(this).wipeHistoryPattern();
	}
}
