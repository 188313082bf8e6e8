/*
 * Hosts a chip filter that swaps one container between the inbox message list and the sent list.
 * The inbox list is placed on creation. Each chip check then puts a new fragment in the container,
 * chosen by comparing the chip's text with the inbox and sent string resources. No swap is added
 * to the back stack.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.britevan.tiatelemd.Adapters.CustomViewPagerAdapter;
import com.britevan.tiatelemd.R;

public class InboxListMainFragment extends BaseFragment {

    private ChipGroup chipGroupFilters;
    private Chip chipInbox, chipSent;
    FrameLayout chipLayout;
    private CustomViewPagerAdapter adapter;
    private String filterType = "inbox";
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is stored in a field because initViews and initControls read it before it is
        // returned.
        view = inflater.inflate(R.layout.fragment_inbox_list_main, null);

        initViews();
        initControls();
        return view;
    }

    private void initViews(){
        chipGroupFilters = view.findViewById(R.id.chipGroup);
        chipInbox = view.findViewById(R.id.chip_inbox);
        chipSent =  view.findViewById(R.id.chip_sent);
        chipLayout = view.findViewById(R.id.layout_container);
    }

    private void initControls() {

        // Shows the inbox list before any chip event, tagged with the inbox label.
        replaceFragment(R.id.layout_container, new InboxMessageFragment(), getResources().getString(R.string.inbox),false);

        chipGroupFilters.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                Chip chip = group.findViewById(checkedId);
                // findViewById gives null when checkedId matches no view, such as View.NO_ID after
                // the checked chip is cleared. The current list then stays in place.
                if(chip == null){
                    return;
                }
                String chipData = chip.getText().toString();
                // Matching is by visible text, so chip labels must equal these string resources.
                // Any other text changes nothing.
                if(chipData.contentEquals(getResources().getString(R.string.inbox))){
                    replaceFragment(R.id.layout_container, new InboxMessageFragment(), getResources().getString(R.string.inbox),false);

                }
                else if(chipData.contentEquals(getResources().getString(R.string.sent))){
                    replaceFragment(R.id.layout_container, new InboxSendFragment(), getResources().getString(R.string.sent),false);

                }
            }
        });

    }



    @Override
    public void replaceFragment(int container, Fragment selectedFragment, String tag, boolean isAddToBackStack) {
        // Uses the hosting activity's fragment manager. When isAddToBackStack is true, the
        // back-stack name is the same tag given to the fragment.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(container,selectedFragment,tag);
        if (isAddToBackStack){
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }


}
