/*
 * Builds a bottom-sheet list of group contacts, and each row's behaviour depends on the function
 * string given at construction. In "ADDPARTICIPANTS" mode a tap toggles a tick and adds or removes
 * the contact id in selectedUserIds, which outlives view reuse. In "PARTICIPANTS" mode the contact
 * whose id matches Session.getCartId() is ticked, and tapping a CART row toggles its tick. In
 * "CARTS" mode the row matching Session.getLastSelectedCartId() is painted grey. Taps go to
 * GroupAddParticipantsListener with the bound position and the new flag, and any other function
 * value only shows names and icons.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.GroupContact;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;

public class GroupBottomSheetAdapter extends RecyclerView.Adapter<GroupBottomSheetAdapter.GroupUserHolder> {

	private Context context;
	private GroupAddParticipantsListener participantsListener;
	private ArrayList<GroupContact> groupContactsArray;
	private String function;
	/**
	 * Only ADDPARTICIPANTS mode reads or writes this set. It holds ids, not positions, so a tick
	 * follows its contact after update() swaps in a new list, and the set is kept across updates.
	 */
	private HashSet<String> selectedUserIds = new HashSet<>();

	public GroupBottomSheetAdapter(Context context, String function, ArrayList<GroupContact> groupContactsArray, GroupAddParticipantsListener newParticipantsListener) {

		this.context = context;
		this.groupContactsArray = groupContactsArray;
		this.participantsListener = newParticipantsListener;
		this.function = function;
	}

	public void update(ArrayList<GroupContact> allParticipantList) {
		this.groupContactsArray = allParticipantList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return groupContactsArray.size();
	}

	@NonNull
	@Override
	public GroupUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(context).inflate(R.layout.item_groupcall_bottomsheet, parent, false);
		return new GroupUserHolder(view);
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onBindViewHolder(@NonNull GroupUserHolder holder, int position) {

		GroupContact groupContact = groupContactsArray.get(position);
		holder.text_name.setText(groupContact.getName());
		// Any role other than exactly "CART" gets the physician icon.
		holder.image_profile.setImageResource(groupContact.getUserRole().equals("CART") ? R.drawable.ic_cart_active___small : R.drawable.ic_physician_active___small);

		// The flags and background are reset first because a reused holder may still carry another
		// row's tick or grey background.
		holder.cartSelected = false;
		holder.layoutUser.setBackground(holder.defaultBackground);
		holder.flagSelected = function.contentEquals("ADDPARTICIPANTS") && selectedUserIds.contains(groupContact.getId());
		holder.layoutTick.setVisibility(holder.flagSelected ? View.VISIBLE : View.GONE);
		// The PARTICIPANTS tick is taken from the session on each bind, while a tap only changes
		// holder.cartSelected. A tapped row's tick therefore returns to the session-based state
		// when the row is rebound.
		if (function.contentEquals("PARTICIPANTS") && groupContact.getId().contentEquals(Session.getCartId())) {
			holder.cartSelected = true;
			holder.layoutTick.setVisibility(View.VISIBLE);
		} else if (function.contentEquals("CARTS") && groupContact.getId().contentEquals(Session.getLastSelectedCartId())) {
			holder.cartSelected = true;
			holder.layoutUser.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_light));
		}

		holder.layoutUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// position is the index captured at bind time, and it is what the listener
				// receives.
				if (function.contentEquals("ADDPARTICIPANTS")) {
					if (holder.flagSelected) {
						holder.flagSelected = false;
						selectedUserIds.remove(groupContact.getId());
						participantsListener.onUserTapped(position, holder.flagSelected);
					} else {
						holder.flagSelected = true;
						selectedUserIds.add(groupContact.getId());
						participantsListener.onUserTapped(position, holder.flagSelected);
					}
					holder.layoutTick.setVisibility(holder.flagSelected ? View.VISIBLE : View.GONE);
				} else if (function.contentEquals("PARTICIPANTS") && groupContact.getUserRole().equals("CART")) {
					if (holder.cartSelected) {
						holder.cartSelected = false;
						participantsListener.onCartTapped(position, holder.cartSelected);
					} else {
						holder.cartSelected = true;
						participantsListener.onCartTapped(position, holder.cartSelected);
					}
					holder.layoutTick.setVisibility(holder.cartSelected ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public class GroupUserHolder extends RecyclerView.ViewHolder {

		private TextView text_name;
		private CircleImageView image_profile;
		/**
		 * Selection flags are set again from the row's own state at every bind, since the view is
		 * reused for other rows.
		 */
		private boolean flagSelected = false;
		private boolean cartSelected = false;
		private RelativeLayout layoutUser, layoutTick;
		private Drawable defaultBackground;

		public GroupUserHolder(View itemView) {
			super(itemView);

			image_profile = (CircleImageView) itemView.findViewById(R.id.image_profile);
			text_name = (TextView) itemView.findViewById(R.id.text_name);
			layoutUser = (RelativeLayout) itemView.findViewById(R.id.layoutUser);
			layoutTick = (RelativeLayout) itemView.findViewById(R.id.layoutTick);
			// The layout's inflated background is captured once so that each bind can restore it
			// after CARTS mode has painted a row grey.
			defaultBackground = layoutUser.getBackground();
		}
	}

	public interface GroupAddParticipantsListener {

		void onUserTapped(int position, boolean flagSelected);

		void onCartTapped(int position, boolean flagSelected);
	}
}
