/*
 * Shows a list of collapsible category rows, each holding a two-column grid of checkboxes for that
 * category's service items. update or updateRadioogy swaps in the category list and the list of
 * already chosen laboratory or radiology items, and sets labType. At bind time labType decides
 * which inner adapter a row builds, so one of these two methods must run before any row is bound.
 * A tap on an inner checkbox comes back as an item position and is forwarded to
 * ProcedureItemListener together with the category's row position.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Laboratory;
import com.britevan.tiatelemd.Models.Radiology;
import com.britevan.tiatelemd.Models.TicketSheetCategory;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class TickSheetAdapter extends RecyclerView.Adapter<TickSheetAdapter.TickeSheetHolder> {
    /**
     * One row per category; each category's getSurgeryItemsArray supplies the checkboxes inside
     * its row.
     */
    private ArrayList<TicketSheetCategory> procedureSurgeriesArray;
    private Context context;
    /**
     * Chosen laboratory items; the inner adapter matches them by name to decide which boxes start
     * checked.
     */
    private ArrayList<Laboratory> laboratoryList;
    private ArrayList<Radiology> radiologyList;
    private ProcedureItemListener itemListener;

    /**
     * Only the exact string "Laborartory" selects laboratory rows; any other value, as set by
     * updateRadioogy, selects radiology rows.
     */
    private String labType;

    /**
     * Switches to laboratory mode; radiologyList keeps its last value for a later switch back.
     */
    public void update(ArrayList<TicketSheetCategory> procedureSurgeriesArray,
                       ArrayList<Laboratory> list) {
        this.procedureSurgeriesArray = procedureSurgeriesArray;
        this.laboratoryList = list;
        notifyDataSetChanged();
        // Setting labType after notifyDataSetChanged still takes effect, since RecyclerView
        // rebinds rows on its next layout pass, not inside that call.
        labType="Laborartory";
    }

    /**
     * Puts rows in radiology mode. laboratoryList is left as it was, so switching back to laboratory
     * mode reuses the last laboratory list.
     */
    public void updateRadioogy(ArrayList<TicketSheetCategory> procedureSurgeriesArray,
                       ArrayList<Radiology> list) {
        this.procedureSurgeriesArray = procedureSurgeriesArray;
        this.radiologyList = list;
        notifyDataSetChanged();
        labType="Radiology";
    }

    /**
     * Leaves labType and both selection lists unset; they are filled only by update or
     * updateRadioogy.
     */
    public TickSheetAdapter(Context context, ArrayList<TicketSheetCategory> procedureSurgeriesArray,
                            ProcedureItemListener itemListener) {
        this.context = context;
        this.procedureSurgeriesArray = procedureSurgeriesArray;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return procedureSurgeriesArray.size();
    }

    @NonNull
    @Override
    public TickeSheetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false gives the item layout params from the RecyclerView without
        // attaching it yet.
        View view = (LayoutInflater.from(context).inflate(R.layout.ticksheet_layout_item, parent,
                false));
        return new TickeSheetHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TickeSheetHolder holder, int headPosition) {
        TicketSheetCategory procedureSurgery = procedureSurgeriesArray.get(headPosition);
        holder.txtViewHead.setText(procedureSurgery.getCategoryName());
        // Holders are recycled, so the expanded flag and views are reset on every bind; a row
        // scrolled away and back shows collapsed.
        holder.isVisible = false;
        holder.recyclerVwCheckedData.setVisibility(View.GONE);
        holder.imgArrowDown.setImageResource((holder.isVisible) ? R.drawable.ic_arrow_up_white : R.drawable.ic_arrow_down_white);
        // The header text and the arrow area toggle the same per-holder flag, so either one opens
        // or closes the row.
        holder.txtViewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.isVisible = !holder.isVisible;
                holder.imgArrowDown.setImageResource((holder.isVisible) ? R.drawable.ic_arrow_up_white : R.drawable.ic_arrow_down_white);
                holder.recyclerVwCheckedData.setVisibility((holder.isVisible) ? View.VISIBLE : View.GONE);
            }
        });
        holder.layoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.isVisible = !holder.isVisible;
                holder.imgArrowDown.setImageResource((holder.isVisible) ? R.drawable.ic_arrow_up_white : R.drawable.ic_arrow_down_white);
                holder.recyclerVwCheckedData.setVisibility((holder.isVisible) ? View.VISIBLE : View.GONE);
            }
        });
        if (labType.contentEquals("Laborartory")){
            // A fresh inner adapter is built on every bind, which reruns the name matching against
            // the current laboratoryList.
            TickSheetCheckAdapter sheetCheckAdapter = new TickSheetCheckAdapter(context,
                    procedureSurgeriesArray.get(headPosition).getSurgeryItemsArray(), laboratoryList, new TickSheetCheckAdapter.ItemClickedListener() {
                @Override
                public void onItemTapped(int position, boolean isChecked) {
                    // headPosition is captured at bind time and paired with the inner position: a
                    // tap on the third box of the second category reports (1, 2, isChecked).
                    itemListener.onItemTapped(headPosition, position, isChecked);
                }
            });
            holder.recyclerVwCheckedData.setAdapter(sheetCheckAdapter);
        }
        else {
            TickSheetCheckAdapterRadiology sheetCheckAdapter = new TickSheetCheckAdapterRadiology(context,
                    procedureSurgeriesArray.get(headPosition).getSurgeryItemsArray(), radiologyList, new TickSheetCheckAdapterRadiology.ItemClickedListener() {
                @Override
                public void onItemTapped(int position, boolean isChecked) {
                    itemListener.onItemTapped(headPosition, position, isChecked);
                }
            });
            holder.recyclerVwCheckedData.setAdapter(sheetCheckAdapter);
        }
    }

    public class TickeSheetHolder extends RecyclerView.ViewHolder {
        private TextView txtViewHead;
        private RecyclerView recyclerVwCheckedData;
        private ImageView imgArrowDown;
        private LinearLayout layoutDown;
        /**
         * Expanded state belongs to the holder, not the category, and is cleared each time the
         * holder is bound.
         */
        private boolean isVisible = false;

        public TickeSheetHolder(View itemView) {
            super(itemView);
            layoutDown = (LinearLayout) itemView.findViewById(R.id.layoutDown);
            imgArrowDown = (ImageView) itemView.findViewById(R.id.imgArrowDown);
            txtViewHead = (TextView) itemView.findViewById(R.id.txtViewHead);
            recyclerVwCheckedData = (RecyclerView) itemView.findViewById(R.id.recyclerVwCheckedData);
            // Two columns, so items fill left then right before wrapping to a new line.
            recyclerVwCheckedData.setLayoutManager(new GridLayoutManager(context, 2));
        }
    }

    /**
     * headPosition indexes procedureSurgeriesArray; position indexes that category's service item
     * list.
     */
    public interface ProcedureItemListener {
        void onItemTapped(int headPosition, int position, boolean ischecked);
    }
}
