/*
 * Lists recorded voice notes by file name, with play and delete icons on each row. Taps are not
 * handled here: each one passes its VoiceNote to the RecordActions callback given to the
 * constructor. There is no update method, so after the owner changes the list it holds, it must
 * notify the adapter itself.
 */
package com.britevan.tiatelemd.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.VoiceNote;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordsViewHolder> {

    private RecordActions recordActions;
    private ArrayList<VoiceNote> voiceNoteArrayList;

    public RecordListAdapter(ArrayList<VoiceNote> voiceNoteArrayList, RecordActions recordActions) {
        this.voiceNoteArrayList = voiceNoteArrayList;
        this.recordActions = recordActions;
    }

    @NonNull
    @Override
    public RecordsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_record, parent, false);
        return new RecordsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecordsViewHolder holder, int position) {

        // The listeners capture the VoiceNote itself, so callbacks name the note rather than an
        // index that could shift after a deletion.
        final VoiceNote voiceNote = voiceNoteArrayList.get(position);

        holder.fileName.setText(voiceNote.getFileName());

        holder.play.setOnClickListener(v -> recordActions.onPlayButtonTapped(voiceNote));

        holder.delete.setOnClickListener(v -> recordActions.onDeleteButtonTapped(voiceNote));

    }

    @Override
    public int getItemCount() {
        return voiceNoteArrayList.size();
    }

    public class RecordsViewHolder extends RecyclerView.ViewHolder {

        TextView fileName;
        ImageView play, delete;

        public RecordsViewHolder(@NonNull View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.text_file);
            play = itemView.findViewById(R.id.image_play);
            delete = itemView.findViewById(R.id.image_delete);
        }
    }

    /**
     * Implemented by the screen that owns the list; it decides how playback and deletion are
     * carried out and refreshes the list afterwards.
     */
    public interface RecordActions {
        void onPlayButtonTapped(VoiceNote voiceNote);

        void onDeleteButtonTapped(VoiceNote voiceNote);
    }
}
