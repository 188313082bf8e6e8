/*
 * Lists countries by name and code, one row each, for choosing one. A tap anywhere on a row's
 * layout reports that row's bound position to CountryCodeListener, which looks the country up in
 * the list the adapter holds. update swaps in a new list and redraws every row.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.CountryCodes;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryHolder> {
    private Context context;
    private ArrayList<CountryCodes> codesArrayList;
    private CountryCodeListener codeListener;

    /**
     * Accepts a list of any length, including empty, and getItemCount then reports its size.
     * Positions already reported to the listener refer to whichever list was held when the row was
     * bound.
     */
    public void update(ArrayList<CountryCodes> codesArrayList) {
        this.codesArrayList = codesArrayList;
        notifyDataSetChanged();
    }

    public CountryListAdapter(Context context, ArrayList<CountryCodes> codesArrayList,
                              CountryCodeListener codeListener) {
        this.context = context;
        this.codesArrayList = codesArrayList;
        this.codeListener = codeListener;
    }

    @Override
    public int getItemCount() {
        return codesArrayList.size();
    }

    @NonNull
    @Override
    public CountryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context, without attaching, so the RecyclerView adds the
        // row.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_country, parent, false);
        return new CountryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryHolder holder, int position) {
        CountryCodes countryCodes = codesArrayList.get(position);
        holder.txtCountry.setText(countryCodes.getName());
        holder.txtCountryCode.setText(countryCodes.getCode());

        // The whole row layout takes the tap, not just the text views. The position comes from
        // this bind call.
        holder.linearLayout.setOnClickListener(view -> codeListener.onCountryCodeTapped(position));
    }

    /**
     * Views are found once per inflated row and reused on every bind.
     */
    public class CountryHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private TextView txtCountry, txtCountryCode;

        public CountryHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            txtCountry = itemView.findViewById(R.id.txtCountry);
            txtCountryCode = itemView.findViewById(R.id.txtCountryCode);

        }
    }

    /**
     * The position is an index into the adapter's current list.
     */
    public interface CountryCodeListener {
        void onCountryCodeTapped(int position);
    }
}
