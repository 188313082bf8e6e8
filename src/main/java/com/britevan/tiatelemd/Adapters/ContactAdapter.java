/*
 * Lists contacts by doctor name and phone number, with a call button on each row. A tap on the
 * button reports the row's adapter position, read at tap time, to the ContactActions listener,
 * which looks the contact up in the list the adapter holds. The list is held by reference and read
 * only when a row is bound.
 */
package com.britevan.tiatelemd.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Contact;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.EventHolder> {
    private ArrayList<Contact> contactArrayList;
    private ContactActions eventActions;

    public ContactAdapter(ArrayList<Contact> contacts, ContactActions events) {
        this.contactArrayList = contacts;
        this.eventActions = events;
    }

    public class EventHolder extends RecyclerView.ViewHolder {
        RelativeLayout bodyLayout;
        TextView doctorName, textPhone;
        ImageButton callButton;

        public EventHolder(View view) {
            super(view);
            bodyLayout = view.findViewById(R.id.eventLayout);
            doctorName = view.findViewById(R.id.textName);
            textPhone = view.findViewById(R.id.textPhone);
            callButton = view.findViewById(R.id.callButton);
        }
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is used for inflation, so the constructor needs no context.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_group_contact,
                parent, false);
        return new EventHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        Contact contact = contactArrayList.get(position);
        holder.doctorName.setText(contact.getDoctorName());
        holder.textPhone.setText(contact.getPhone());

        // OnSingleClickListener is used here in place of a plain click listener. Its onSingleClick
        // receives the tap.
        holder.callButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The position is read when the button is tapped. It is RecyclerView.NO_POSITION
                // (-1) if the row is no longer bound to an item.
                eventActions.onItemTapped(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactArrayList.size();
    }

    /**
     * Only the held reference is replaced here. Unlike the update methods of the other adapters,
     * no notify call is made, so redrawing is left to the caller.
     */
    public void update(ArrayList<Contact> contactArrayList) {
        this.contactArrayList = contactArrayList;
    }

    public interface ContactActions {
        void onItemTapped(int position);
    }
}
