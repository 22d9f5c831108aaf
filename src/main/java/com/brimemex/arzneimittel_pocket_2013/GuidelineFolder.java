/*
 * Shows a frameless dialog with a three-column grid of guideline entries and reports the tapped
 * entry to the hosting activity. onCreateView builds a fixed list of ten TocDataNode entries, each
 * with a display name, a log name and an icon, and hands the list to a GLGrid adapter. onItemClick
 * looks up the tapped position in that list and passes the entry's log name and display name to
 * onGridItemClick. The hosting activity must implement GridItemClickInterface, because
 * onCreateView casts it to that interface.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class GuidelineFolder extends DialogFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Set in the Context constructor and set again from getActivity in onCreateView; the second
	 * assignment is the one clicks use.
	 */
	GridItemClickInterface gridItemClickInterface;

	public interface GridItemClickInterface {
		public void onGridItemClick(String logName, String guidelineName);
	}

	Context appContext;
	ArrayList<TocDataNode> folderItems;

	/** The system restores a shown dialog, e.g. after a rotation, through this constructor. */
	public GuidelineFolder() {
	}

	/**
	 * The Context must implement GridItemClickInterface or the cast throws. After a restore
	 * through the empty constructor, appContext stays null, so onCreateView relies on getActivity
	 * instead.
	 */
	public GuidelineFolder(Context context) {
		appContext = context;
		this.gridItemClickInterface = (GridItemClickInterface) this.appContext;
		this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guideline_folder, container, false);
		// The activity is the listener, also for a dialog restored through the empty constructor.
		this.gridItemClickInterface = (GridItemClickInterface) getActivity();
		GridView gridView = (GridView) v.findViewById(R.id.gridSelGL);

		// The list is rebuilt on each onCreateView. Its order is the grid order, and the position
		// onItemClick receives indexes into it.
		folderItems = new ArrayList<TocDataNode>();
		TocDataNode glItem_;
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("DGIM");
		glItem_.guidelineLogName = "com.pfeiffer.leitlinien";
		glItem_.glDrawable = R.drawable.icon_dgim;
		folderItems.add(glItem_);
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("DHL");
		glItem_.guidelineLogName = "com.brimemex.deutsche_gesellschaft_fuer_hypertonie_und_praevention";
		glItem_.glDrawable = R.drawable.icon_dhl;
		folderItems.add(glItem_);
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("DGVS");
		glItem_.guidelineLogName = "com.brimemex.deutschen_gesellschaft_verdauungs_stoffwechselkrankheiten";
		glItem_.glDrawable = R.drawable.icon_dgvs;
		folderItems.add(glItem_);
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("DDG");
		glItem_.guidelineLogName = "com.brimemex.ddg_pocket_guidelines";
		glItem_.glDrawable = R.drawable.icon_ddg;
		folderItems.add(glItem_);
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("ESC");
		glItem_.guidelineLogName = "com.esccardio.escpocketguidelines";
		glItem_.glDrawable = R.drawable.icon_esc;
		folderItems.add(glItem_);
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("DGK");
		glItem_.guidelineLogName = "com.brimemex.dgk_pocket_leitliniens";
		glItem_.glDrawable = R.drawable.icon_dgk;
		folderItems.add(glItem_);
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("MS");
		glItem_.guidelineLogName = "com.brimemex.national_multiple_sclerosis_society";
		glItem_.glDrawable = R.drawable.icon_ms;
		folderItems.add(glItem_);
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("ALZ");
		glItem_.guidelineLogName = "com.brimemex.alzheimer";
		glItem_.glDrawable = R.drawable.icon_alz;
		folderItems.add(glItem_);
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("EHRA");
		glItem_.guidelineLogName = "com.brimemex.european_heart_rhythm_association_keymessages";
		glItem_.glDrawable = R.drawable.icon_ehra;
		folderItems.add(glItem_);
		glItem_ = new TocDataNode();
		glItem_.setGuidelineName("ACC");
		glItem_.guidelineLogName = "com.brimemex.accorg.cardiosource.american_college_of_cardiology";
		glItem_.glDrawable = R.drawable.icon_acc;
		folderItems.add(glItem_);
		// The adapter gets getActivity rather than appContext, which also works for a dialog
		// restored through the empty constructor.
		GLGrid glGird = new GLGrid(getActivity(), folderItems);
		gridView.setNumColumns(3);
		gridView.setAdapter(glGird);
		gridView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hides the dialog's title bar. requestFeature is allowed here because DialogFragment has
		// not yet set this view as the dialog's content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Checking the parent id limits the callback to clicks from this grid.
		switch (parent.getId()) {
		case R.id.gridSelGL:
			gridItemClickInterface
					.onGridItemClick(folderItems.get(position).guidelineLogName,
							folderItems.get(position).guidelineName);
			break;
		}
	}
}
