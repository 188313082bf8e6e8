/*
 * Shows a list of ShareContact entries by name, each row with a delete icon, inside a
 * RecyclerView. Deleting is not done here: a tap passes the row's current adapter position to the
 * EventActions callback, which must change the list itself. update swaps in another list reference
 * and clear empties the current one, and both redraw every row.
 */
package com.britevan.tiatelemd.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.ShareContact;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class FileShareAdapter extends RecyclerView.Adapter<FileShareAdapter.Viewholder>  {

	private Context context;
	private EventActions eventActions;
    private LinearLayout.LayoutParams params;
    private String date, selectedPos = "";
	int i = 0;

	private ArrayList<ShareContact> sharedoctorArrayList;

	/**
	 * The list is kept by reference and not copied, so clear() empties the caller's own list as
	 * well.
	 */
	public FileShareAdapter(Context context, ArrayList<ShareContact> sharedoctorArrayList, EventActions events) {

		this.context = context;
		this.sharedoctorArrayList = sharedoctorArrayList;
		this.eventActions = events;
	}

	@NonNull
    @Override
    public FileShareAdapter.Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
	    View view= (LayoutInflater.from (parent.getContext())).inflate(R.layout.list_share_names, parent, false);
	    return new Viewholder(view);
    }

	public class Viewholder extends RecyclerView.ViewHolder {
		private TextView txtName;
		private ImageView imagedelete;

		public Viewholder(@NonNull View itemView) {
			super(itemView);
			txtName = itemView.findViewById(R.id.txtname);
			imagedelete = itemView.findViewById(R.id.imgdelete);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull FileShareAdapter.Viewholder holder, @SuppressLint("RecyclerView") int position) {

		ShareContact items = sharedoctorArrayList.get(position);
		holder.txtName.setText(items.getName());
		holder.imagedelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the tap happens, not when the row is bound, so it
				// stays correct after earlier rows are inserted or removed. It is
				// RecyclerView.NO_POSITION (-1) while a layout change is pending.
				eventActions.deleteUploadedList(holder.getAdapterPosition());
			}
		});
	}


    @Override
	public int getItemCount() {
		return sharedoctorArrayList.size();
	}
	public void clear() {
		sharedoctorArrayList.clear();
		notifyDataSetChanged();
	}

	public interface EventActions {
		void deleteUploadedList(int position);
	}

    /**
     * After this swap, clear() acts on the new list, not the one passed to the constructor.
     */
    public void update(ArrayList<ShareContact> eventArrayList) {
        sharedoctorArrayList = eventArrayList;
        notifyDataSetChanged();
    }

}
