/*
 * Shows ICD or CPT code search results, each with a title, a code, a favourite star and a
 * selection checkbox. Which code is shown and whether a row is checked are read from the app-wide
 * StrokeTeamOneApp instance on each bind, with checked state looked up by code rather than by
 * position. Star and checkbox taps are reported by position through EventProblemSearch for the
 * host to act on.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Models.ICDCPTCode;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class ProblemSearchAdapter extends RecyclerView.Adapter<ProblemSearchAdapter.ProblemHolder> {

    private Context context;
    private ArrayList<ICDCPTCode> icdcptCodesArray;
    private EventProblemSearch eventProblemSearch;

    /**
     * Only swaps the list reference; no change notification is sent here, so redrawing is left to
     * the caller.
     */
    public void update(ArrayList<ICDCPTCode> searchDataArray) {

        this.icdcptCodesArray = searchDataArray;
    }

    public interface EventProblemSearch {

        void onFavouriteTapped(int pos, boolean isFavorite);

        void onSelectedTapped(int pos, boolean isSelected);
    }

    public ProblemSearchAdapter(Context context, ArrayList<ICDCPTCode> ICDCPTCodes, EventProblemSearch eventProblemSearch) {

        this.context = context;
        this.icdcptCodesArray = ICDCPTCodes;
        this.eventProblemSearch = eventProblemSearch;
    }

    @Override
    public int getItemCount() {
        return icdcptCodesArray.size();
    }

    @NonNull
    @Override
    public ProblemSearchAdapter.ProblemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_problem_search, viewGroup, false);
        return new ProblemSearchAdapter.ProblemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemHolder holder, int position) {

        ICDCPTCode ICDCPTCode = icdcptCodesArray.get(position);
        holder.textTitle.setText(ICDCPTCode.getTitle());
        // In ICD mode the label text is put before the ICD-10-CM code; otherwise only the CPT code
        // is shown, with no label.
        holder.textCode.setText(StrokeTeamOneApp.getInstance().isFromICDScreen() ? context.getResources().getString(R.string.icd_10_cm) + ICDCPTCode.getCodeicd10cm() : ICDCPTCode.getCptCode());
        // An empty id or "0" means the code is not a favourite and gets the empty star; any other
        // id gets the filled star.
        holder.imageFavourites.setImageResource(TextUtils.isEmpty(ICDCPTCode.getId()) || ICDCPTCode.getId().contentEquals("0") ? R.drawable.ic_favorite_star___deselected : R.drawable.ic_favorite_star___selected);
        // Checked state is read from the app-wide store by code on every bind, so a recycled
        // checkbox does not keep the previous row's tick.
        holder.checkSelection.setChecked(StrokeTeamOneApp.getInstance().getCheckedICDCPT(ICDCPTCode.getCode()));

        holder.checkSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // isPressed filters out programmatic changes: the setChecked above can fire the
                // listener left from this holder's earlier row, and without this check it would
                // report a selection for the wrong position.
                if (buttonView.isPressed()) {
                    eventProblemSearch.onSelectedTapped(position, isChecked);
                }
            }
        });

        // Passes true when the code is not yet a favourite (empty or "0" id) and false when it is,
        // the opposite of the star's current state.
        holder.imageFavourites.setOnClickListener(v -> eventProblemSearch.onFavouriteTapped(position, TextUtils.isEmpty(ICDCPTCode.getId()) || ICDCPTCode.getId().contentEquals("0") ? true : false));

    }

    public class ProblemHolder extends RecyclerView.ViewHolder {

        TextView textTitle, textCode;
        ImageView imageFavourites;
        CheckBox checkSelection;

        public ProblemHolder(View itemView) {
            super(itemView);

            imageFavourites = itemView.findViewById(R.id.imageFavourites);
            textTitle = itemView.findViewById(R.id.text_title);
            textCode = itemView.findViewById(R.id.text_icd_10_code);
            checkSelection = itemView.findViewById(R.id.check_selection);
        }
    }
}
