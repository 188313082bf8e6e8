/*
 * Lists TicketSheetServiceItem results by name for the radiology search and marks, with a check
 * image, each item whose code is in the selected-codes list. update replaces both the results and
 * the selected codes. Tapping a card sends that row's position to the InvestigationListener, which
 * must look it up in the same results list the adapter holds.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.TicketSheetServiceItem;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class InvestigationSearchRadilogyAdapter extends RecyclerView.Adapter<InvestigationSearchRadilogyAdapter.SearchHolder> {

    private Context context;
    private ArrayList<TicketSheetServiceItem> ticketSheetServiceArray;
    private InvestigationSearchRadilogyAdapter.InvestigationListener investigationListener;
    private boolean selected = false;
    /**
     * Codes of items already chosen; while this is null or empty, bind marks no row.
     */
    private ArrayList<String> selectedCodes;

    public InvestigationSearchRadilogyAdapter(Context context, ArrayList<TicketSheetServiceItem> ticketSheetServiceItems, InvestigationSearchRadilogyAdapter.InvestigationListener listener) {
        this.context = context;
        this.ticketSheetServiceArray = ticketSheetServiceItems;
        this.investigationListener = listener;
    }

    public class SearchHolder extends RecyclerView.ViewHolder {
        private TextView txtCategory;
        private TextView txtName;
        private ImageView img_done;
        private CardView cardView;

        public SearchHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txtName);
            this.img_done = itemView.findViewById(R.id.img_done);
            cardView = itemView.findViewById(R.id.cardView);

        }
    }

    /**
     * Keeps the caller's lists themselves and does not notify, so the caller must refresh the
     * adapter before the new data appears.
     */
    public void update(ArrayList<TicketSheetServiceItem> items, ArrayList<String> selectedCodes) {
        this.ticketSheetServiceArray = items;
        this.selectedCodes = selectedCodes;
    }

    @Override
    public int getItemCount() {
        return ticketSheetServiceArray.size();
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_investigation_search, parent, false);
        return new InvestigationSearchRadilogyAdapter.SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, final int position) {

        // Mark items whose code is among the already selected ones
        if (selectedCodes != null && selectedCodes.size() > 0) {
            for (int i = 0; i < selectedCodes.size(); i++){
                // An exact equals match against each selected code; more than one match just sets
                // the same mark again.
                if (ticketSheetServiceArray.get(position).getItemCode().equals(selectedCodes.get(i))) {

                    holder.img_done.setVisibility(View.VISIBLE);
                }
                // Runs for each row bound while any code is selected, matched or not, which keeps
                // these holders out of reuse so a visible check mark is never carried into a
                // different row.
                holder.setIsRecyclable(false);
            }
        }

        holder.txtName.setText(ticketSheetServiceArray.get(position).getItemName());

        holder.cardView.setOnClickListener(view -> {

            // The listener gets the position from bind time, not the holder's current position.
            investigationListener.onTapped(position);
        });

    }


    public interface InvestigationListener{

        void onTapped(int position);
    }
}
