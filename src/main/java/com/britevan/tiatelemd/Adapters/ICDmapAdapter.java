/*
 * Lists ICD map entries in a RecyclerView, each row with a title, a code line, a "primary" label
 * and a checkbox. onBindViewHolder fills a row from its entry, marks the primary row and ties the
 * checkbox to the entry's isselected string. update() sets one check state for all rows and
 * rebinds them, so the caller checks or clears every entry at once.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Models.ICDmap;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class ICDmapAdapter extends RecyclerView.Adapter<ICDmapAdapter.IcdMapnHolder> {

    /**
     * Position of the row whose entry is flagged primary, or -1 until a bind finds one; it keeps
     * the last such position across later binds.
     */
    public int primaryPos = -1;
    /**
     * Check state applied to every row on bind. Only "true" checks the boxes, so the empty default
     * leaves them all unchecked.
     */
    public String ischeck = "";
    private Context context;
    private ArrayList<ICDmap> icdcptCodesArray;

    public ICDmapAdapter(Context context, ArrayList<ICDmap> icdcptCodesArray, ItemClickedListener itemClickedListener) {
        this.context = context;
        this.icdcptCodesArray = icdcptCodesArray;
    }

    @Override
    public int getItemCount() {
        return icdcptCodesArray.size();
    }

    @NonNull
    @Override
    public IcdMapnHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_icd_map, parent, false);
        return new IcdMapnHolder(view);
    }

    /**
     * Rebinding all rows makes each checkbox follow the new value, and where a box changes state
     * its listener writes the matching isselected string.
     */
    public void update(String ischeck) {
        this.ischeck = ischeck;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull IcdMapnHolder holder, int position) {
        ICDmap icdcptCode = icdcptCodesArray.get(position);

        holder.text_title.setText(icdcptCode.getTitle());
        // The app-wide ICD-screen flag picks the text: the ICD-10-CM label followed by the entry's
        // icd10cm code, or else the plain code.
        holder.text_icd_10_code.setText(StrokeTeamOneApp.getInstance().isFromICDScreen() ? context.getResources().getString(R.string.icd_10_cm) + icdcptCode.getIcd10cm_code() : icdcptCode.getCode());
        // An entry counts as primary only if its isprimary is "1" and the app's isPrimaryICD flag
        // is off.
        if (icdcptCode.getIsprimary().equals("1") && !StrokeTeamOneApp.getInstance().isPrimaryICD()) {

            primaryPos = position;
        }
        holder.txtPrimary.setVisibility(primaryPos == position ? View.VISIBLE : View.GONE);

        // The listener is replaced before setChecked below, so a state change made by that call is
        // written to this row's entry and not to the entry a recycled holder showed before.
        holder.rdBtnPrimary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    icdcptCode.setIsselected("true");
                } else {
                    icdcptCode.setIsselected("false");
                }
            }
        });


        if (ischeck.contentEquals("true")) {
            holder.rdBtnPrimary.setChecked(true);
        } else {
            holder.rdBtnPrimary.setChecked(false);
        }
    }

    public interface ItemClickedListener {
        public void onItemTapped(int pos, boolean selected);

    }

    public class IcdMapnHolder extends RecyclerView.ViewHolder {

        private TextView txtPrimary;
        private TextView text_icd_10_code;
        private TextView text_title;
        private CheckBox rdBtnPrimary;
        private MaterialCardView cardResult;

        public IcdMapnHolder(@NonNull View itemView) {
            super(itemView);

            txtPrimary = itemView.findViewById(R.id.txtPrimary);
            text_icd_10_code = itemView.findViewById(R.id.text_icd_10_code);
            text_title = itemView.findViewById(R.id.text_title);
            rdBtnPrimary = itemView.findViewById(R.id.rdBtnPrimary);

        }
    }

}
