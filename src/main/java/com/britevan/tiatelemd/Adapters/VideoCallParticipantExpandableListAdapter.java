/*
 * Backs an ExpandableListView of users grouped under header strings and lets the user toggle each
 * one in or out of a call. The selected flag lives on each GroupUser; child rows read it to pick
 * the background and icons. Tapping the add icon flips the flag and reports the new state to
 * VideoCallParticipantEventListener. The group named exactly "CART" gets cart icons and every
 * other group gets physician icons.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiatelemd.Models.GroupUser;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoCallParticipantExpandableListAdapter extends BaseExpandableListAdapter {
    private boolean selectedFlag = false;
    private ArrayList<String> listDataHeader;
    /**
     * Keyed by the header strings; every header needs an entry, since counts and children are
     * looked up without a fallback.
     */
    private HashMap<String, ArrayList<GroupUser>> listChildUsers;
    private Context context;
    private VideoCallParticipantEventListener eventListener;

    public VideoCallParticipantExpandableListAdapter(ArrayList<String> listDataHeader,
                                                     HashMap<String, ArrayList<GroupUser>> listChildUsers,
                                                     Context context, VideoCallParticipantEventListener listener) {
        this.listDataHeader = listDataHeader;
        this.listChildUsers = listChildUsers;
        this.context = context;
        this.eventListener = listener;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Number of users stored under this group's header.
        return listChildUsers.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listChildUsers.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so two groups share child ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Position-based ids don't stay stable when lists change, so false is returned.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(groupPosition);
        // A recycled group view is reused and only a missing one is inflated.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.add_member_group_item, null);
        }
        TextView listTitleTextView = (TextView) convertView
                .findViewById(R.id.text_group_name);
        RelativeLayout layoutGroup = (RelativeLayout) convertView.findViewById(R.id.layout_group);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.img_expand);
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout_search);
        // Chosen on every call because a reused view keeps the arrow of its previous group.
        indicator.setImageResource(isExpanded ? R.drawable.ic_up___menu_collapse : R.drawable.ic_down___menu_expand);
        // Alternates by position: even groups colorDrawer, odd groups skyblue.
        layoutGroup.setBackgroundColor(ContextCompat.getColor(context, (groupPosition % 2) == 0 ?
                R.color.colorDrawer : R.color.skyblue));
        listTitleTextView.setText(listTitle);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view;
        // A fresh child view is inflated on every call, so each row is drawn only from the
        // GroupUser state.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_add_new_member, null);
        TextView txtName = view.findViewById(R.id.text_name);
        TextView txtLocation = view.findViewById(R.id.text_location);
        ImageView imgUserType = view.findViewById(R.id.img_memberType);
        ImageView imageAddNew = view.findViewById(R.id.img_add);
        RelativeLayout headerLayout = view.findViewById(R.id.layout_header);
        GroupUser groupUser = (GroupUser) getChild(groupPosition, childPosition);
        txtName.setText(groupUser.getUserName());
        // Selected users get a skyblue background, others white_activity_bg.
        headerLayout.setBackgroundColor(ContextCompat.getColor(context, groupUser.isSelected() ?
                R.color.skyblue : R.color.white_activity_bg));
        imageAddNew.setImageResource(groupUser.isSelected() ? R.drawable.ic_add_to_call___active
                : R.drawable.ic_add_to_call___inactive);
        // equals is case-sensitive, so a group titled "Cart" falls into the physician branch.
        if (getGroup(groupPosition).equals("CART")) {
            if (groupUser.isSelected())
                imgUserType.setImageResource(R.drawable.ic_cart_active___small);
            else
                imgUserType.setImageResource(R.drawable.ic_cart_inactive___small);
        } else {
            if (groupUser.isSelected())
                imgUserType.setImageResource(R.drawable.ic_physician_active___small);
            else
                imgUserType.setImageResource(R.drawable.ic_physician_inactive___small);
        }
        imageAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the GroupUser held in listChildUsers, so the choice
                // survives collapsing the group and later redraws; the listener receives the value
                // after the flip.
                groupUser.setSelected(!groupUser.isSelected());
                eventListener.onMemberTapped(groupUser, groupUser.isSelected());
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click events.
        return true;
    }

    /**
     * isSelected is the user's state after the tap, matching groupUser.isSelected() at that
     * moment.
     */
    public interface VideoCallParticipantEventListener {
        void onMemberTapped(GroupUser groupUser, boolean isSelected);
    }
}
