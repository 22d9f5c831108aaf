/*
 * Starts WiperService through an explicit intent whenever a broadcast this receiver is registered
 * for arrives, and does no other work itself.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TEAlarmReceiver extends BroadcastReceiver{
	HistoryManager historyManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("i am on date changed recieve");
	    Intent i = new Intent(context, WiperService.class);
	    context.startService(i);
	    
	} 
}
