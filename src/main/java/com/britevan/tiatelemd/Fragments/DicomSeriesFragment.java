/*
 * Lists the DICOM series of the study passed in the "study" argument, fetched through DataManager.
 * Tapping a series opens DicomViewerFragment straight away when its local folder already holds
 * files. Otherwise it starts a download through DataManager and waits for DownloadManager
 * completion broadcasts. Once RapidResponzManager has as many completed download ids as requested
 * ids, the receiver opens the viewer for lastSelectedDicomSeriesId. Both the back arrow and onBack
 * pop the fragment back stack.
 */
package com.britevan.tiatelemd.Fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Adapters.DicomSeriesListAdapter;
import com.britevan.tiatelemd.Interfaces.OnBackPressHandler;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Managers.RapidResponzManager;
import com.britevan.tiatelemd.Models.DicomSeries;
import com.britevan.tiatelemd.Models.DicomStudy;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DicomSeriesFragment extends BaseFragment implements OnBackPressHandler {

    private View view;
    private RecyclerView recyclerView;
    private TextView textViewNoRecords;
    private DicomSeriesListAdapter seriesListAdapter;
    private Activity mActivity;
    private ImageView img_back;
    private ArrayList<DicomSeries> dicomSeriesArrayList = new ArrayList<>();
    DicomStudy dicomStudy = new DicomStudy();
    /**
     * Set on each tap and read by the receiver when downloads finish, so the viewer opens the
     * series tapped last.
     */
    private String lastSelectedDicomSeriesId = "";

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                RapidResponzManager.getInstance().addToDicomDownloadedURIArray(String.valueOf(downloadId));
                // show the viewer once all downloads of the series have completed
                if (RapidResponzManager.getInstance().getDicomDownloadIdArray().size() == RapidResponzManager.getInstance().getDicomDownloadedURIArray().size()) {
                    hideProgressBar();
                    DicomViewerFragment viewerFragment = new DicomViewerFragment();
                    Bundle args = new Bundle();
                    args.putString("seriesId", lastSelectedDicomSeriesId);
                    viewerFragment.setArguments(args);
                    viewerFragment.show(getChildFragmentManager(), "dialog");
                }
            }
        }
    };
    String imageName, imageURL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_dicom_series, container, false);
        // The host must be whichever of the three activities the Session flags select, since each
        // branch casts to it.
        if (Session.getIsGroupCall()) {
            ((JitsyVideoViewActivity) getActivity()).setOnBackPressHandler(null);
        } else if (Session.getisFromHistoryDicom()){
            ((PatientHistoryActivity) getActivity()).setOnBackPressHandler(null);
        } else {
            ((MeetingActivity) getActivity()).setOnBackPressHandler(null);
        }

        // Requires arguments holding a parcelable "study"; getParams reads its patient and study
        // ids.
        dicomStudy = getArguments().getParcelable("study");
        initControls();
        // Registered before any tap can start a download, and unregistered in onDestroyView.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        setupAdapter();
        fetchDicomSeries();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    // Setup RecyclerView Adapter
    private void setupAdapter() {
        // mActivity comes from onAttach, which runs before onCreateView.
        seriesListAdapter = new DicomSeriesListAdapter(mActivity, dicomSeriesArrayList, new DicomSeriesListAdapter.DiccomStudyClickListeners() {
            @Override
            public void onViewTapped(int position) {
                // Taps index into dicomSeriesArrayList, which fetchDicomSeries replaces with the
                // fetched list.
                DicomSeries dicomSeries = dicomSeriesArrayList.get(position);
                lastSelectedDicomSeriesId = dicomSeries.getSeriesId();
                // Check for offline DICOM files
                if (!isDicomSeriesExistsOnLocal(dicomSeries)) {
                    downloadDicom(dicomSeries);
                } else {
                    //Present Dicom Series
                    DicomViewerFragment seriesFragment = new DicomViewerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("seriesId", lastSelectedDicomSeriesId);
                    seriesFragment.setArguments(bundle);
                    seriesFragment.show(getChildFragmentManager(), "dialog");
                }
            }
        });
        recyclerView.setAdapter(seriesListAdapter);
    }

    /**
     * Streams imageURL into a file named imageName under the external storage root. Exceptions are
     * caught inside doInBackground, so onPostExecute still shows its toast.
     */
    class MyAsyncTasknew extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL url = new URL(imageURL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();

                File SDCardRoot = Environment.getExternalStorageDirectory();
                File file = new File(SDCardRoot, imageName);

                FileOutputStream fileOutput = new FileOutputStream(file);
                InputStream inputStream = urlConnection.getInputStream();

                urlConnection.getContentLength();
                int downloadedSize = 0;

                byte[] buffer = new byte[1024];
                int bufferLength = 0; // used to store a temporary size of the buffer

                // read returns -1 at end of stream, which ends the loop.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(getContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadDicom(DicomSeries dicomSeries) {
        // The progress message stays until the receiver sees every download complete.
        showProgressBar(mActivity, "Downloading Files...");
        DataManager.getDataManager().downloadDicom(dicomSeries);
    }

    /**
     * The series counts as local when its folder under external storage holds at least one file of
     * any kind.
     */
    private boolean isDicomSeriesExistsOnLocal(DicomSeries dicomSeries) {
        File dir = new File(Environment.getExternalStorageDirectory(), "/TiaTele MD/Dicom/" + dicomSeries.getSeriesId());
        if (dir.exists()) {
            File directory = new File(dir.getPath());
            // listFiles returns null if the path is not a readable directory, which is treated as
            // not local.
            File[] files = directory.listFiles();
            if (files != null && files.length > 0)
                return true;
        }
        return false;
    }

    private void initControls() {
        recyclerView = view.findViewById(R.id.recordRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        textViewNoRecords = view.findViewById(R.id.textViewNoRecords);
        img_back = view.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    private void fetchDicomSeries() {
        showProgressBar(mActivity);

        DataManager.getDataManager().fetchDicomSeries(getParams(), new RetrofitCallback<DicomSeries>() {
            @Override
            public void onSuccess(DicomSeries response) {
                hideProgressBar();
                // An empty result hides the list and shows the no-records text; otherwise the
                // adapter receives the new series.
                dicomSeriesArrayList = response.getSeriesArrayList();
                if (dicomSeriesArrayList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    textViewNoRecords.setVisibility(View.VISIBLE);
                } else {
                    seriesListAdapter.update(response.getSeriesArrayList());
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On error only the spinner is hidden, and the list keeps whatever it showed
                // before.
                hideProgressBar();
            }
        });
    }

    private HashMap<String, String> getParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dicom_patient_id", dicomStudy.getDicomPatientId());
        hashMap.put("study_id", dicomStudy.getId());
        return hashMap;
    }

    @Override
    public void onBack() {
        // Matches the back arrow: pops the fragment manager's back stack immediately.
        getFragmentManager().popBackStackImmediate();
    }
}
