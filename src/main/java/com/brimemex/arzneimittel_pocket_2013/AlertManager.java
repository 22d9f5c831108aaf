/*
 * Builds and immediately shows single-button alert dialogs from string resource ids; each call
 * replaces the stored builder and dialog.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

public class AlertManager{
	
	private Context ctx;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	
	public AlertManager(Context context) {
		this.ctx = context;
	}

	public void prepareDialog(int title, int message, int icon, int btn_1_label)
	{
		builder = new AlertDialog.Builder(ctx);
		builder.setTitle(ctx.getString(title));
		builder.setMessage(ctx.getString(message));

		alertDialog = builder.create();

		// The positive button's listener is empty, so tapping it only dismisses the dialog.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ctx.getString(btn_1_label), 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{}
		});
		alertDialog.show();

	}//prepareDialog
	public void prepareDialog_1(int title, int message, int icon, int btn_1_label)
	{
		builder = new AlertDialog.Builder(ctx);
		
		// No title here; the message is wrapped in line breaks and bold/center tags and then
		// parsed by Html.fromHtml.
		builder.setMessage(Html.fromHtml("<br/><center><b>"+ctx.getString(message)+"</b></center><br/>"));

		alertDialog = builder.create();

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ctx.getString(btn_1_label), 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{}
		});
		alertDialog.show();

	}//prepareDialog_1
}
