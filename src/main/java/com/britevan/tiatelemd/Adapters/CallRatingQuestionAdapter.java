/*
 * Lists call-rating questions in one of two modes chosen by duration. With 1 the questions are
 * checkboxes, each tap is stored by position and reported through CallRatingEventListener. With 0
 * they are radio buttons with one selection, held in mSelectedItem, and the chosen question's text
 * is kept in summaryData. Any other duration leaves both controls as the layout inflates them.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.CallRating;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class CallRatingQuestionAdapter extends RecyclerView.Adapter<CallRatingQuestionAdapter.CallRatingQuestionHolder> {
    private ArrayList<CallRating> callRatingArrayList;
    private Context context;
    private int duration;
    /**
     * Position of the chosen radio row, -1 until one is tapped; it is public so the host can read
     * it.
     */
    public int mSelectedItem = -1;
    /**
     * Text of the last radio that became checked, "" until one is; the host reads this field
     * directly.
     */
    public String summaryData = "";
    /**
     * Checkbox state by adapter position, so recycled rows restore their ticks; a missing key
     * reads as false.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    private CallRatingEventListener textListener;

    public CallRatingQuestionAdapter(Context context, ArrayList<CallRating> callRatingArrayList, int duration, CallRatingEventListener textListener) {
        this.context = context;
        this.callRatingArrayList = callRatingArrayList;
        this.duration = duration;
        this.textListener = textListener;
    }

    @Override
    public CallRatingQuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_question_normal, parent, false);
        return new CallRatingQuestionHolder(view);

    }

    @Override
    public void onBindViewHolder(final CallRatingQuestionHolder holder, int position) {
        final CallRating callRating = callRatingArrayList.get(position);

        // duration 1: multiple choice via checkboxes
        if (duration == 1) {
            holder.radioQuestionShortCall.setVisibility(View.GONE);
            holder.checkboxQuestionNormal.setVisibility(View.VISIBLE);

            holder.checkboxQuestionNormal.setText(callRating.getQuestion());
            holder.checkboxQuestionNormal.setChecked(checkedItems.get(position));
        }
        // duration 0: single choice via radio buttons
        if (duration == 0) {
            holder.checkboxQuestionNormal.setVisibility(View.GONE);
            holder.radioQuestionShortCall.setVisibility(View.VISIBLE);
            holder.radioQuestionShortCall.setText(callRating.getQuestion());
            holder.radioQuestionShortCall.setChecked(position == mSelectedItem);



        }

        // The listener from an earlier bind is still attached when setChecked runs above, so
        // only a check writes summaryData; the rebind that unchecks the old row leaves it.
        holder.radioQuestionShortCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

               if (b)
                   summaryData = compoundButton.getText().toString();

            }
        });

        holder.checkboxQuestionNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // only react to user taps, not to rebinding
                    if (buttonView.isPressed()) {
                        // The position is read at tap time, and the listener is given the whole
                        // CallRating and its new state, so the host builds its own list of picked
                        // questions.
                        checkedItems.put(holder.getAdapterPosition(), isChecked);

                        textListener.getCheckString(callRating, isChecked);
                    }

            }
        });


    }

    @Override
    public int getItemCount() {
        return callRatingArrayList.size();
    }

    public class CallRatingQuestionHolder extends RecyclerView.ViewHolder {
        private CheckBox checkboxQuestionNormal;
        private RadioButton radioQuestionShortCall;

        public CallRatingQuestionHolder(View itemView) {
            super(itemView);


            checkboxQuestionNormal = itemView.findViewById(R.id.checkboxQuestionNormal);
            radioQuestionShortCall = itemView.findViewById(R.id.radioQuestionShortCall);

            // Set once per holder, so a tap on the row or its radio stores the current position
            // and rebinds all rows, leaving only that radio checked.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectedItem = getAdapterPosition();
                    notifyDataSetChanged();
                }
            };

            itemView.setOnClickListener(clickListener);
            radioQuestionShortCall.setOnClickListener(clickListener);
        }
    }

    /**
     * Called once per user tap on a checkbox with the question and whether it is now checked.
     */
    public interface CallRatingEventListener {
        void getCheckString(CallRating callRating, boolean isChecked);
    }

}
