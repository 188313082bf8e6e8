/*
 * Lists group contacts that can be added to a call, and draws each row from the contact's own
 * selected flag. That flag sets the highlighted or plain background, the active or inactive add
 * icon, and the active or inactive cart or physician role icon. Tapping the add icon flips the
 * flag on the GroupContact object and reports the contact and its new state to the listener.
 * Nothing here redraws the row after a tap, so the new look appears only once the adapter is
 * notified or the row is rebound.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.GroupContact;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class GroupCallParticipantRecyclerAdapter extends RecyclerView.Adapter < GroupCallParticipantRecyclerAdapter.GroupCallParticipantViewHolder > {

	private Context context;
	private ArrayList < GroupContact > groupContactsArray;
	private GroupCallParticipantsListener participantsListener;

	/**
	 * The list is kept by reference, so flags toggled by taps are written into the caller's own
	 * GroupContact objects.
	 */
	public GroupCallParticipantRecyclerAdapter(Context context, ArrayList < GroupContact > groupContactsArray, GroupCallParticipantsListener participantsListener) {
		this.context = context;
		this.groupContactsArray = groupContactsArray;
		this.participantsListener = participantsListener;
	}

	@NonNull
	@Override
	public GroupCallParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_add_new_member, parent, false);
		return new GroupCallParticipantViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull GroupCallParticipantViewHolder holder, int position) {

		GroupContact groupContact = groupContactsArray.get(position);
		holder.txtName.setText(groupContact.getName());
		holder.headerLayout.setBackgroundColor(ContextCompat.getColor(context, groupContact.isSelected() ? R.color.patient_history_bg : R.color.white_activity_bg));
		holder.imageAddNew.setImageResource(groupContact.isSelected() ? R.drawable.ic_add_to_call___active : R.drawable.ic_add_to_call___inactive);
		// Only a role equal to "CART" gets the cart icons, and every other role gets the physician
		// icons.
		if (groupContact.getUserRole().equals("CART")) {
			if (groupContact.isSelected()) {
				holder.imgUserType.setImageResource(R.drawable.ic_cart_active___small);
			} else {
				holder.imgUserType.setImageResource(R.drawable.ic_cart_inactive___small);
			}
		} else {
			if (groupContact.isSelected()) {
				holder.imgUserType.setImageResource(R.drawable.ic_physician_active___small);
			} else {
				holder.imgUserType.setImageResource(R.drawable.ic_physician_inactive___small);
			}
		}
		holder.imageAddNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before the callback, so the listener sees the new state both
				// in the argument and on the object.
				groupContact.setSelected(!groupContact.isSelected());
				participantsListener.onUserTapped(groupContact, groupContact.isSelected());
			}
		});
	}

	@Override
	public int getItemCount() {
		return groupContactsArray.size();
	}

	class GroupCallParticipantViewHolder extends RecyclerView.ViewHolder {
		TextView txtName, txtLocation;
		ImageView imgUserType, imageAddNew;
        RelativeLayout headerLayout;
		public GroupCallParticipantViewHolder(@NonNull View itemView) {
			super(itemView);
			txtName = itemView.findViewById(R.id.text_name);
			txtLocation = itemView.findViewById(R.id.text_location);
			imgUserType = itemView.findViewById(R.id.img_memberType);
			imageAddNew = itemView.findViewById(R.id.img_add);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.layout_header);
		}
	}

	public interface GroupCallParticipantsListener {
		void onUserTapped(GroupContact groupContact, boolean isSelected);
	}
}
