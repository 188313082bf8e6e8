/*
 * Shows each ICDGroup's name on a card and reports a tap to GroupEventListerner as the row's
 * position, leaving the listener to act on it. The list is kept by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.britevan.tiatelemd.Models.ICDGroup;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class ICDCPTGroupAdapter extends RecyclerView.Adapter<ICDCPTGroupAdapter.ICDCPTGroupHolder> {

	private Context context;
	private GroupEventListerner groupEventListerner;
	private ArrayList < ICDGroup > icdGroupArrayList;

	public ICDCPTGroupAdapter(Context context, ArrayList < ICDGroup > icdGroupArrayList, GroupEventListerner groupEventListerner) {
		this.context = context;
		this.icdGroupArrayList = icdGroupArrayList;
		this.groupEventListerner = groupEventListerner;
	}

	@Override
	public int getItemCount() {
		return icdGroupArrayList.size();
	}

	@NonNull
	@Override
	public ICDCPTGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_icdcpt_group_item, parent, false);
		return new ICDCPTGroupHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ICDCPTGroupHolder holder, int position) {

		holder.textTitle.setText(icdGroupArrayList.get(position).getGroupName());

		// The lambda captures the bind-time position, so the listener should index into the same
		// list that was given to this adapter.
		holder.cardView.setOnClickListener(view -> {
			groupEventListerner.onItemTapped(position);
		});
	}

	public class ICDCPTGroupHolder extends RecyclerView.ViewHolder {

		TextView textTitle;
		MaterialCardView cardView;

		public ICDCPTGroupHolder(@NonNull View itemView) {
			super(itemView);
			textTitle = itemView.findViewById(R.id.text_title);
			cardView = itemView.findViewById(R.id.cardView);
		}
	}

	public interface GroupEventListerner {
		void onItemTapped(int position);
	}
}
