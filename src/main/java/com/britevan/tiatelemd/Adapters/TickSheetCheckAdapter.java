/*
 * Shows one category's service items as checkboxes and reports each user toggle by position
 * through ItemClickedListener. A box starts checked when a laboratory item in the given list
 * carries the same name. TickSheetAdapter builds one of these per bound category row and turns the
 * reported position into a category-and-item pair.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Laboratory;
import com.britevan.tiatelemd.Models.Radiology;
import com.britevan.tiatelemd.Models.TicketSheetServiceItem;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class TickSheetCheckAdapter extends RecyclerView.Adapter<TickSheetCheckAdapter.TickeSheetHolder> {

    /**
     * Items shown, one checkbox each, in list order.
     */
    private ArrayList<TicketSheetServiceItem> ticketServiceArray;
    private Context context;
    /**
     * Chosen laboratory items; only read here, never changed.
     */
    private ArrayList<Laboratory> list;
    private ArrayList<Radiology> list_rad;
    private ItemClickedListener clickedListener;

    public TickSheetCheckAdapter(Context context, ArrayList<TicketSheetServiceItem> ticketServiceArray,
                                 ArrayList<Laboratory> list, ItemClickedListener itemClickedListener) {
        this.context = context;
        this.ticketServiceArray = ticketServiceArray;
        this.list = list;
        this.clickedListener = itemClickedListener;
    }

    @Override
    public int getItemCount() {
        return ticketServiceArray.size();
    }

    @NonNull
    @Override
    public TickeSheetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ((LayoutInflater.from(context).inflate(R.layout.ticksheet_checked_item, parent,
                false)));
        return new TickeSheetHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TickeSheetHolder holder, int position) {
        TicketSheetServiceItem sheetServiceItem = ticketServiceArray.get(position);
        // Names are compared by exact character content, case-sensitive. An empty list leaves
        // every box unchecked. If the same name appears twice in the list, it just sets checked
        // again.
        holder.chkItem.setOnCheckedChangeListener(null);
        // Clearing the box first matters because the holder is recycled: a box checked for an
        // earlier item would otherwise stay checked.
        holder.chkItem.setChecked(false);
        if (!list.isEmpty()) {
            // The loop does not stop at the first match, so each bind scans the whole list.
            for (int i = 0; i < list.size(); i++) {
                String labItemName = list.get(i).getItemName();
                if (labItemName.contentEquals(sheetServiceItem.getItemName())) {
                    holder.chkItem.setChecked(true);
                }
            }
        }
        holder.chkItem.setText(sheetServiceItem.getItemName());

        // No listener is attached when setChecked runs, so the initial checked state is not
        // reported.
        holder.chkItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the one captured at this bind and indexes ticketServiceArray.
                clickedListener.onItemTapped(position, isChecked);
            }
        });
    }

    public class TickeSheetHolder extends RecyclerView.ViewHolder {
        private CheckBox chkItem;

        public TickeSheetHolder(View itemView) {
            super(itemView);
            chkItem = (CheckBox) itemView.findViewById(R.id.chkItem);
        }
    }

    /**
     * isChecked is the box's new state after the user's tap.
     */
    public interface ItemClickedListener {
        void onItemTapped(int position, boolean isChecked);
    }
}
