/*
 * Shared helpers for fragments: checking the socket connection, swapping fragments in a container,
 * showing one blocking progress dialog at a time and showing short toasts. The two show methods
 * and hideProgressBar share progressDialog and isProgressBarRunning, so each show should be paired
 * with a hide.
 */
package com.britevan.tiatelemd.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.R;

public class BaseFragment extends Fragment {

    private boolean isProgressBarRunning = false;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    /**
     * Returns false and starts connecting when disconnected. The result reflects the state before
     * connect, so a false means the caller should try again later.
     */
    public boolean isSocketConnection() {
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
            return false;
        } else
            return true;
    }

    /**
     * The same tag names both the fragment and its back-stack entry; the entry is added only when
     * isAddToBackStack is true.
     */
    public void replaceFragment(int container, Fragment selectedFragment, String tag, boolean isAddToBackStack) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, selectedFragment, tag);
        if (isAddToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    public void showProgressBar(Context con, String message) {
        // The flag stops repeated calls from stacking dialogs. Because the dialog cannot be
        // cancelled, only hideProgressBar removes it.
        if (!isProgressBarRunning) {
            progressDialog = new ProgressDialog(con);
            progressDialog.setMessage(message);
            progressDialog.show();
            progressDialog.setCancelable(false);
            isProgressBarRunning = true;
        }
    }

    public void showProgressBar(Context con) {
        if (!isProgressBarRunning) {
            progressDialog = new ProgressDialog(con);
            progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
            progressDialog.show();
            progressDialog.setCancelable(false);
            isProgressBarRunning = true;
        }
    }

    public void hideProgressBar() {
        if (progressDialog != null && isProgressBarRunning) {
            progressDialog.dismiss();
            progressDialog = null;
            // Always sets the flag to false here, since the guard requires it to be true.
            isProgressBarRunning = !isProgressBarRunning;
        }
    }

    public void showToast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }
}
