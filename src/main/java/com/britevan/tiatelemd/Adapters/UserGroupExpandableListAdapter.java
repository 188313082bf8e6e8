/*
 * Backs an ExpandableListView with one group per header string and, under each group, the contacts
 * stored in the map under that same string. Group rows alternate background colours and show an
 * arrow matching their expanded state. Child rows show a contact's doctor name and phone and
 * report taps on the call icon to UserGroupExpandableEventListener. Every header needs a map
 * entry, since the child methods look up the list by header with no fallback.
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

import com.britevan.tiatelemd.Models.Contact;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UserGroupExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Sets group order; each string is also the key for that group's contacts.
     */
    private ArrayList<String> listDataHeader;
    private HashMap<String, ArrayList<Contact>> contacts;
    private UserGroupExpandableEventListener listener;

    public UserGroupExpandableListAdapter(Context context, ArrayList<String> listDataHeader,
                                          HashMap<String, ArrayList<Contact>> contacts, UserGroupExpandableEventListener eventListener) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.contacts = contacts;
        this.listener = eventListener;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header mapped to three contacts gives a count of 3.
        return contacts.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return contacts.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    /**
     * Group and child ids are plain positions.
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
        // Returning false tells the list not to rely on these position-based ids staying the same
        // across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(groupPosition);
        // A recycled group view is reused; only a missing one is inflated.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }
        TextView listTitleTextView = (TextView) convertView
                .findViewById(R.id.list_group_name);
        RelativeLayout layoutGroup = (RelativeLayout) convertView.findViewById(R.id.layout_group);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.img_indicator);
        // Set on every call because a reused view still shows the arrow of the group it last
        // showed.
        indicator.setImageResource(isExpanded ? R.drawable.ic_up___menu_collapse : R.drawable.ic_down___menu_expand);
        // Even positions get colorDrawer and odd ones skyblue, so groups 0 and 2 share a colour
        // and group 1 differs.
        layoutGroup.setBackgroundColor(ContextCompat.getColor(context, (groupPosition % 2) == 0 ?
                R.color.colorDrawer : R.color.skyblue));
        listTitleTextView.setText(listTitle);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        View view;
        // A new child view is inflated on every call and convertView is not used, so nothing
        // carries over between children.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_child_user_group, null);
        TextView txtName = view.findViewById(R.id.text_name);
        TextView txtLocation = view.findViewById(R.id.text_location);
        ImageView imgCall = view.findViewById(R.id.img_call);
        Contact contact = (Contact) getChild(groupPosition, childPosition);
        txtName.setText(contact.getDoctorName());
        txtLocation.setText(contact.getPhone());
        // The lambda captures this child's Contact, so the listener gets the contact of the row
        // that was tapped.
        imgCall.setOnClickListener(v -> {
            listener.onCallTapped(contact);
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click events.
        return true;
    }

    public interface UserGroupExpandableEventListener {
        void onCallTapped(Contact contact);
    }
}
