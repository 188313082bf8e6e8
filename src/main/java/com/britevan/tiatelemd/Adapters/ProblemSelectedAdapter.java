/*
 * Shows the selected ICD or CPT codes as rows and reports row actions back to the owning screen
 * through EventProblemSearch. The application singleton decides the mode at each bind: on the ICD
 * screen a row shows an ICD-10-CM label and a primary radio button, and otherwise it shows the CPT
 * code, a quantity stepper and a collapsible nested list of ICDmap entries. primaryPos marks the
 * primary row; it is seeded from a saved primary flag until the singleton records that the user
 * picked one. Quantity taps write straight into the ICDCPTCode objects of the list passed in, so
 * the caller reads the results from that list.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Models.ICDCPTCode;
import com.britevan.tiatelemd.Models.ICDmap;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ProblemSelectedAdapter extends RecyclerView.Adapter<ProblemSelectedAdapter.ProblemHolder> {

    private Context context;
    private ArrayList<ICDCPTCode> icdcptCodesArray;
    private EventProblemSearch eventProblemSearch;
    private ArrayList<ICDmap> icDmaps;
    /**
     * Index of the row shown as primary, or -1 when none; binding and radio presses set it, and
     * each row compares its own position against it to decide its label and check state.
     */
    public int primaryPos;
    /**
     * Last quantity computed by a plus or minus tap on any row; it is one value for the whole
     * adapter, not one per row.
     */
    public int count;

    public ProblemSelectedAdapter(Context context, ArrayList<ICDCPTCode> icdcptCodesArrayList, EventProblemSearch eventProblemSearch) {
        primaryPos=-1;
        count=0;
        this.context = context;
        icdcptCodesArray = icdcptCodesArrayList;
        this.eventProblemSearch = eventProblemSearch;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must notify the
     * adapter before the rows redraw.
     */
    public void update(ArrayList<ICDCPTCode> selectedIcdCptList){
        icdcptCodesArray = selectedIcdCptList;
    }

    @Override
    public int getItemCount() {
        return icdcptCodesArray.size();
    }

    @NonNull
    @Override
    public ProblemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_problem_selectedlist, parent, false);
        return new ProblemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemHolder holder, int position) {
        ICDCPTCode icdcptCode=icdcptCodesArray.get(position);
        holder.textTitle.setText(icdcptCode.getTitle());
        // On the ICD screen the text is the icd_10_cm string resource followed by the ICD-10-CM
        // code; elsewhere it is the CPT code alone.
        holder.textCode.setText(StrokeTeamOneApp.getInstance().isFromICDScreen()?context.getResources().getString(R.string.icd_10_cm)+icdcptCode.getCodeicd10cm():icdcptCode.getCptCode());
        // A code saved as primary claims primaryPos only while the singleton's isPrimaryICD flag
        // is false; once a primary radio has changed, saved flags no longer move it.
        if (icdcptCode.getIsprimarysaved()==1 && !StrokeTeamOneApp.getInstance().isPrimaryICD())
            primaryPos = position;

        if (StrokeTeamOneApp.getInstance().isFromICDScreen()){
            holder.txtPrimary.setVisibility(primaryPos==position?View.VISIBLE:View.GONE);
            // Removing the listener first keeps setChecked on a recycled row from firing the
            // listener bound for its previous item.
            holder.rdBtnPrimary.setOnCheckedChangeListener(null);
            holder.rdBtnPrimary.setChecked(primaryPos==position?true:false);
            holder.btnICDmap.setVisibility(View.GONE);
            holder.louticdmap.setVisibility(View.GONE);
        } else {
            holder.txtPrimary.setVisibility(View.GONE);
            holder.rdBtnPrimary.setVisibility(View.GONE);
            holder.btnICDmap.setVisibility(View.VISIBLE);
            holder.qtylout.setVisibility(View.VISIBLE);
            // A recycled row must show this code's quantity; an unset one shows the layout's "1".
            holder.qty.setText(TextUtils.isEmpty(icdcptCode.getQuantity()) ? "1" : icdcptCode.getQuantity());
            Log.e("TAG", "qty: " + holder.qty.getText().toString());

            // A new nested adapter is built on every bind from this code's ICDmap list; its taps
            // reach the screen with the nested index only, not this row's position.
            ICDmapAdapter icDmapAdapter=new ICDmapAdapter(context, icdcptCode.getIcDmaps(),new ICDmapAdapter.ItemClickedListener(){
                @Override
                public void onItemTapped(int alterposition, boolean b) {
                    eventProblemSearch.onICDmapitemtapped(alterposition);
                }
            });
            holder.recyclerICDmap.setLayoutManager(new LinearLayoutManager(context));
            holder.recyclerICDmap.setAdapter(icDmapAdapter);

            // The checkbox passes "true" or "false" to the nested adapter as a string; the effect
            // on the nested list is decided by ICDmapAdapter.
            holder.rdBtnicdcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        icDmapAdapter.update("true");
                    else
                        icDmapAdapter.update("false");
                }
            });
        }

        // Any check change clears this code's saved primary flag and sets the singleton's
        // isPrimaryICD, so saved flags stop driving primaryPos on later binds.
        holder.rdBtnPrimary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                icdcptCode.setIsprimarysaved(0);
                StrokeTeamOneApp.getInstance().setIsPrimaryICD(true);
                // isPressed keeps programmatic setChecked calls from moving primaryPos; only a
                // real press that checks the button moves it and notifies the screen.
                if (buttonView.isPressed() && isChecked) {
                    primaryPos = position;
                    eventProblemSearch.onPrimaryTapped();
                }
            }
        });
        // position is captured when the row is bound, so delete and the other listeners here use
        // the index the row had at its last bind.
        holder.imageDelete.setOnClickListener(view -> eventProblemSearch.onDeleteTapped(position));
        // The expand and collapse buttons swap visibility with each other and show or hide the
        // nested ICDmap layout; this state lives only in the row's views, not in the model.
        holder.btnICDmap.setOnClickListener(v -> {
            holder.louticdmap.setVisibility(View.VISIBLE);
            holder.btnICDmapup.setVisibility(View.VISIBLE);
            holder.btnICDmap.setVisibility(View.GONE);
        });
        holder.btnICDmapup.setOnClickListener(v -> {
            holder.louticdmap.setVisibility(View.GONE);
            holder.btnICDmap.setVisibility(View.VISIBLE);
            holder.btnICDmapup.setVisibility(View.GONE);
        });
        holder.inc_count.setOnClickListener(v -> {
            // The new value is read back from the shown text, so "3" becomes 4, which is shown and
            // saved to the model as "4"; text that is not a whole number makes parseInt throw.
            count = Integer.parseInt(holder.qty.getText().toString()) + 1;
            holder.qty.setText(String.valueOf(count));
            icdcptCode.setQuantity(String.valueOf(count));
        });
        holder.dec_count.setOnClickListener(v -> {
            // The guard tests the shared count, so a tap on any row affects it. The result is
            // clamped at 0, so "0" stays 0 and 0 is shown and stored.
            if (count >= 0) {
                count = Math.max(Integer.parseInt(holder.qty.getText().toString()) - 1, 0);
                int quantity = Math.max(count, 0);
                holder.qty.setText(String.valueOf(quantity));
                icdcptCode.setQuantity(String.valueOf(quantity));
            }
        });
    }

    /**
     * Looks up the row's subviews once per inflated view, so binding reuses them instead of
     * calling findViewById again.
     */
    public class ProblemHolder extends RecyclerView.ViewHolder {

        ImageView imageDelete;
        TextView textTitle;
        TextView textCode;
        TextView txtPrimary;
        RadioButton rdBtnPrimary;
        TextView btnICDmap;
        TextView btnICDmapup;
        LinearLayout louticdmap;
        RecyclerView recyclerICDmap;
        LinearLayout qtylout;
        TextView qty;
        ImageView dec_count;
        ImageView inc_count;
        CheckBox rdBtnicdcode;

        public ProblemHolder(@NonNull View itemView) {
            super(itemView);
            imageDelete = itemView.findViewById(R.id.imageDelete);
            textTitle = itemView.findViewById(R.id.text_title);
            textCode = itemView.findViewById(R.id.text_icd_10_code);
            txtPrimary=itemView.findViewById(R.id.txtPrimary);
            rdBtnPrimary = itemView.findViewById(R.id.rdBtnPrimary);
            btnICDmap = itemView.findViewById(R.id.btnICDmap);
            btnICDmapup = itemView.findViewById(R.id.btnICDmapup);
            louticdmap = itemView.findViewById(R.id.loutIcdmap);
            recyclerICDmap = itemView.findViewById(R.id.icd_recyclle);
            qtylout = itemView.findViewById(R.id.qty_lout);
            qty = itemView.findViewById(R.id.qty);
            dec_count = itemView.findViewById(R.id.count_dec);
            inc_count = itemView.findViewById(R.id.count_inc);
            rdBtnicdcode = itemView.findViewById(R.id.rdBtnicdcode);
        }
    }

    /**
     * Implemented by the hosting screen; onDeleteTapped gets the bind-time row index and
     * onICDmapitemtapped gets an index within a nested ICDmap list.
     */
    public interface EventProblemSearch {
        void onDeleteTapped(int position);
        void onPrimaryTapped();
        void onICDmapitemtapped(int position);
    }
}
