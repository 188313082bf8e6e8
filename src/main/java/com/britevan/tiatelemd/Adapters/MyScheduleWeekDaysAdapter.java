/*
 * Fills cells with the given weekday labels, one cell per array entry in array order. The array is
 * kept by reference, and with no update method or tap handling, the labels stay as passed at
 * construction.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.R;

public class MyScheduleWeekDaysAdapter extends RecyclerView.Adapter<MyScheduleWeekDaysAdapter.MyScheduleHolder> {

    //Declare variables
    private Context context;
    /**
     * Read on each bind, so a changed entry shows only when its cell is rebound.
     */
    private String[] stringArray;

    //constructor of adapter
    public MyScheduleWeekDaysAdapter(Context context, String[] stringArray) {
        this.context = context;
        this.stringArray=stringArray;
    }

    @Override
    public int getItemCount() {
        return stringArray.length;
    }

    @Override
    public MyScheduleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //inflate the list layout
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_weekdays, parent, false);
        return new MyScheduleHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyScheduleHolder holder, final int position) {

        //Display day
        holder.txtViewDay.setText(stringArray[position]);
    }

    //creating view
    public class MyScheduleHolder extends RecyclerView.ViewHolder {

        //declare variable
        private TextView txtViewDay;

        public MyScheduleHolder(View itemView) {
            super(itemView);
            //assigning views
            txtViewDay=itemView.findViewById(R.id.txtViewDay);

        }
    }
}
