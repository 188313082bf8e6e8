/*
 * Lists organizations as cards, each showing a name and an alert badge built from that
 * organization's alert count string. One selected index tints its card sky_light. It is set at
 * construction, through updatePos, or together with a new list through update. A tapped card is
 * tinted at once and its bound position goes to OrganizationEventListener, while selectedItem is
 * left for the caller to change.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Organizations;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class OrganizationListAdapter extends RecyclerView.Adapter<OrganizationListAdapter.OrganizationHolder> {

    //Declare variables
    private Context context;
    private ArrayList<Organizations> organizationsArray;
    private OrganizationEventListener eventListener;
    /**
     * Row index of the highlighted card, compared with each bound position.
     */
    private int selectedItem = -1;

    /**
     * selectedPosition is compared against row positions, so it acts as a list index. Any value
     * outside 0 to size - 1 highlights no card.
     */
    public OrganizationListAdapter(Context context,int selectedPosition, ArrayList<Organizations> organizationsArrayList, OrganizationEventListener eventListener) {
        this.context = context;
        this.organizationsArray = organizationsArrayList;
        this.eventListener = eventListener;
        this.selectedItem = selectedPosition;
    }

    //update position
    public void updatePos(int pos) {
        this.selectedItem = pos;
        notifyDataSetChanged();
    }

    //update recycler list
    public void update(ArrayList<Organizations> organizationsList,int position) {

        // Kept by reference, and the selection is replaced along with it because an index into the
        // old list may not fit the new one.
        this.organizationsArray = organizationsList;
        this.selectedItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return organizationsArray.size();
    }

    @Override
    public OrganizationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //initialize inflater
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_organizations, parent, false);
        return new OrganizationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrganizationHolder holder, final int position) {

        //changing card view background color on selection
        holder.cardView.setCardBackgroundColor(selectedItem == position ? ContextCompat.getColor(context, R.color.sky_light) : ContextCompat.getColor(context, R.color.white));
        holder.txtTitle.setText(organizationsArray.get(position).getOrganizationName());

        // The raw count is written first, and the branches below then decide whether the badge
        // shows and cap large values.
        holder.textOrgCount.setText(organizationsArray.get(position).getAlertCount());

        // An exact "0" hides the badge and puts back the drawable taken from the layout, so a
        // recycled holder drops the bell icon that a non-zero row set.
        if(organizationsArray.get(position).getAlertCount().contentEquals("0")) {

            holder.layoutOrgCount.setVisibility(View.GONE);
            holder.imgOrgAlert.setImageDrawable(holder.defaultOrgAlert);
            holder.imgOrgAlert.setVisibility(View.VISIBLE);

        } else {

            holder.textOrgCount.setText(organizationsArray.get(position).getAlertCount());
            // Only this branch sets the bell icon. The "0" branch restores the image from the layout.
            holder.imgOrgAlert.setImageResource(R.drawable.ic_baseline_notifications_24);
            holder.layoutOrgCount.setVisibility(View.VISIBLE);
            // Counts above 99 are shown as "99+": "150" becomes "99+", while "42" stays as
            // written. An empty count skips parsing and leaves an empty badge visible.
            if(!organizationsArray.get(position).getAlertCount().isEmpty() &&  Integer.parseInt(organizationsArray.get(position).getAlertCount())>99){

                holder.textOrgCount.setText("99+");
                holder.layoutOrgCount.setVisibility(View.VISIBLE);
            }
        }


        holder.cardView.setOnClickListener(v ->{
                    // Tints only the tapped card at once, and any previously tinted card keeps its
                    // colour until the adapter refreshes.
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.sky_light));
                    eventListener.onOrganizationTapped(position);}
        );
    }

    //Assign view on myViewHolder
    public class OrganizationHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView txtTitle,textOrgCount;
        private ImageView imgOrgAlert;
        private RelativeLayout layoutOrgCount;
        /**
         * The layout's drawable, taken before any bind changes the image, so the zero-count branch
         * can restore it.
         */
        private Drawable defaultOrgAlert;

        public OrganizationHolder(View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.cardView);
            txtTitle=itemView.findViewById(R.id.txtTitle);
            textOrgCount = itemView.findViewById(R.id.textOrgCount);
            imgOrgAlert = itemView.findViewById(R.id.imgOrgAlert);
            defaultOrgAlert = imgOrgAlert.getDrawable();
            layoutOrgCount = itemView.findViewById(R.id.layoutOrgCount);
        }
    }

    //interface to notify touch event of data to activity
    public interface OrganizationEventListener {

        void onOrganizationTapped(int position);

    }
}
