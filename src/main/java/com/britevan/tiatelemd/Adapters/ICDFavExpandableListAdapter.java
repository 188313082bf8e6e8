/*
 * Builds a two-level list of favourite ICD/CPT groups. Each IcdCptFav is a group row with a
 * checkbox, and its getItemListArray entries are child rows with a checkbox, a favourite icon and
 * code text. No checked state is kept here: group boxes read StrokeTeamOneApp's
 * getCheckedICDCPTGroup, and child boxes read getCheckedICDCPT by code. User actions go to
 * ICDFavEvent by group and child position, so a box shows a change only after that shared state
 * changes and the list is redrawn. Child code text is the ICD-10-CM label plus codeicd10cm when
 * the app reports isFromICDScreen, and otherwise the CPT code.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Models.ICDCPTCode;
import com.britevan.tiatelemd.Models.IcdCptFav;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;

import java.util.ArrayList;

public class ICDFavExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * These holder fields are scratch values that each getGroupView or getChildView call
	 * overwrites, so they are valid only within the call that set them.
	 */
	private GroupViewHolder groupViewHolder;
	private ChildViewHolder childViewHolder;
	private ArrayList < IcdCptFav > icdCptFavArrayList;

	public void update(ArrayList < IcdCptFav > cptFavListArrayList) {
		this.icdCptFavArrayList = cptFavListArrayList;
		notifyDataSetChanged();
	}

	private ICDFavEvent eventListener;

	public ICDFavExpandableListAdapter(Context context, ArrayList < IcdCptFav > icdCptFavArrayList, ICDFavEvent eventListener) {
		mContext = context;
		this.icdCptFavArrayList = icdCptFavArrayList;
		this.eventListener = eventListener;
	}

	@Override
	public int getGroupCount() {
		return this.icdCptFavArrayList.size();
	}

	/**
	 * groupPosition must be in range, and that group's item list must not be null.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return this.icdCptFavArrayList.get(groupPosition).getItemListArray().size();
	}

	@Override
	public IcdCptFav getGroup(int groupPosition) {
		return this.icdCptFavArrayList.get(groupPosition);
	}

	@Override
	public ICDCPTCode getChild(int groupPosition, int childPosition) {
		return this.icdCptFavArrayList.get(groupPosition).getItemListArray().get(childPosition);
	}

	/**
	 * Ids are plain positions: group 2 has id 2, and child ids start again at 0 in every group.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

		final IcdCptFav icdCptFav = getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means layout params on the XML root are not applied to
			// the row.
			convertView = inflater.inflate(R.layout.icd_fav_group_item, null);

			groupViewHolder = new GroupViewHolder();
			groupViewHolder.mGroupText = convertView.findViewById(R.id.text_group_name);
			groupViewHolder.ckhGroup = convertView.findViewById(R.id.chk_group);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.mGroupText.setText(icdCptFav.getGroupName());
		// A group tap goes to the listener together with isExpanded as it was when this view was
		// built, and the listener decides whether to expand or collapse.
		convertView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				eventListener.onGroupItemClicked(groupPosition, isExpanded);
			}
		});
		// setChecked runs before the new listener is attached, so on a reused view it can trigger
		// the previous listener. That listener checks isPressed, which is false for a programmatic
		// change, so only touch changes are passed on.
		groupViewHolder.ckhGroup.setChecked(StrokeTeamOneApp.getInstance().getCheckedICDCPTGroup(icdCptFav));
		groupViewHolder.ckhGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (compoundButton.isPressed()) {
					eventListener.onGroupItemSelectedTapped(groupPosition, isChecked);
				}
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final ICDCPTCode icdCode = getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.icd_problem_search_item, null);

			childViewHolder = new ChildViewHolder();

			childViewHolder.title = convertView.findViewById(R.id.text_title);
			childViewHolder.icd10cm = convertView.findViewById(R.id.text_icd_10_code);
			childViewHolder.checkSelection = convertView.findViewById(R.id.check_selection);
			childViewHolder.favouriteImage = convertView.findViewById(R.id.imageFavourites);
			childViewHolder.layoutIcdItem = convertView.findViewById(R.id.layout_icd_item);
			// The child holder is stored under a keyed tag, with the layout id as key, so the
			// getTag lookup below must use the same key.
			convertView.setTag(R.layout.icd_problem_search_item, childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag(R.layout.icd_problem_search_item);
		}

		childViewHolder.title.setText(icdCode.getTitle());
		// With isFromICDScreen true the text is the icd_10_cm string followed by codeicd10cm, and
		// otherwise it is only getCptCode() with no prefix.
		childViewHolder.icd10cm.setText(StrokeTeamOneApp.getInstance().isFromICDScreen() ? mContext.getResources().getString(R.string.icd_10_cm) + icdCode.getCodeicd10cm() : icdCode.getCptCode());

		childViewHolder.checkSelection.setChecked(StrokeTeamOneApp.getInstance().getCheckedICDCPT(icdCode.getCode()));
		// As with the group box, isPressed filters out the setChecked call just above and any
		// later rebind.
		childViewHolder.checkSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (compoundButton.isPressed()) {
					eventListener.onItemSelectedTapped(groupPosition, childPosition, isChecked);
				}
			}
		});

		childViewHolder.layoutIcdItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A row tap reads the current shared state and requests its opposite, so tapping
				// the row and tapping the box both end in onItemSelectedTapped. The box itself is
				// not changed here.
				boolean isSelected = StrokeTeamOneApp.getInstance().getCheckedICDCPT(icdCode.getCode());
				eventListener.onItemSelectedTapped(groupPosition, childPosition, !isSelected);
			}
		});
		// The favourite icon only reports positions, and whatever the favourite change is happens
		// in the listener.
		childViewHolder.favouriteImage.setOnClickListener(v -> {
			eventListener.onItemFavTapped(groupPosition, childPosition);
		});

		return convertView;
	}

	/**
	 * Returning false keeps children from being selectable in the list, so taps arrive only
	 * through the listeners set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public final class GroupViewHolder {

		TextView mGroupText;
		CheckBox ckhGroup;
	}

	public final class ChildViewHolder {

		TextView title, icd10cm, icd9cm, snomedcpt;
		CheckBox checkSelection;
		ImageView favouriteImage;
		LinearLayout layoutIcdItem;
	}

	public interface ICDFavEvent {
		void onGroupItemClicked(int groupPosition, boolean isExpanded);

		void onGroupItemSelectedTapped(int groupPosition, boolean isChecked);

		void onItemSelectedTapped(int groupPosition, int childPosition, boolean isChecked);

		void onItemFavTapped(int groupPosition, int childPosition);
	}
}
