/*
 * Adapts a list of HTML label strings to rows that each hold a label and a checkbox, with each
 * checked state kept in listDDStatus at the same index as its label. Both lists are held by
 * reference, so the code that passed them in sees changes made here. Toggling any row writes its
 * flag, redraws the list, and sets the external select-all checkbox to checked only when every
 * flag is true.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class FachList extends ArrayAdapter{

	private ArrayList<String> homeList;
	private ArrayList<Boolean> listDDStatus;
	private Context ctx;
	private CheckBox  chkbox;
	int selcnt;

	public FachList(Context context, int textViewResourceId,
			ArrayList<String> homeLists,ArrayList<Boolean> listDDStatus,CheckBox chkbox) {
		super(context, textViewResourceId,homeLists);
		this.ctx = context;
        this.homeList = homeLists;
        this.listDDStatus = listDDStatus;
        this.chkbox = chkbox;

	}

	static class ListRowHolder {
		CheckBox chkboxDDStatus;
		TextView txtMainlabel;
	}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = convertView;
			final ListRowHolder listRowHolder;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.fc_list_item, parent, false);
				listRowHolder = new ListRowHolder();
				listRowHolder.txtMainlabel = (TextView) view
						.findViewById(R.id.txtMainlabel);
				listRowHolder.chkboxDDStatus = (CheckBox) view
						.findViewById(R.id.chkboxDDStatus);
				view.setTag(listRowHolder);
			} else {
				listRowHolder = (ListRowHolder) view.getTag();
			}
			
			// A new listener is attached on every bind so that it carries the current position. It
			// is set before the setChecked calls below, which may fire it, but it then only writes
			// back the value already stored.
			listRowHolder.chkboxDDStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					System.out.println("position->"+position);
					listDDStatus.set(position, isChecked);
					notifyDataSetChanged();
					// Keep the "select all" box in step with the single rows
					selcnt=0;
					  for(int sel = 0; sel < getCount(); sel++)
					  {
						  if(listDDStatus.get(sel))
						  {
							  selcnt++;
						  }
					  }

					  if(selcnt == getCount())
					  {
						  chkbox.setChecked(true);
					  }
					  else
					  {
						  chkbox.setChecked(false);
					  }

				}
			});
			
			// A non-focusable checkbox leaves row clicks to the list itself.
			listRowHolder.chkboxDDStatus.setFocusable(false);
			listRowHolder.txtMainlabel.setText(Html.fromHtml(homeList.get(position)));
			if (listDDStatus.get(position) == true) {
				listRowHolder.chkboxDDStatus.setChecked(true);
			} else {
				listRowHolder.chkboxDDStatus.setChecked(false);
			}
			return view;
		}
		

		/**
		 * The row count comes from homeList, so listDDStatus must have at least as many entries or
		 * get(position) throws.
		 */
		public int getCount() {
			return homeList.size();
		}

		

	/* *********************ListView Adapter************************************ */
}
