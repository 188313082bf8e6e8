/*
 * Lists the files shared with the current user and lets the user delete or download them. Rows are
 * fetched ten at a time from DataManager.getAllFilesList, using filters held on the
 * StrokeTeamOneApp singleton and serialised by convertToJsonData. The search box and button reset
 * those filters to the typed file name and reload from the start. Scrolling to the end appends the
 * next page while totalCount, the server's total, exceeds the rows held. Downloads run in
 * MyAsyncTask, which streams the row's URL into an app-named folder on external storage and
 * reports the outcome with a toast.
 */
package com.britevan.tiatelemd.Fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.britevan.tiatelemd.Adapters.FetchshareImagesAdapter;
import com.britevan.tiatelemd.Adapters.ImageListAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Interfaces.ICDCPTNavigation;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.FileShare;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * fileShareArrayList is created only in onSuccess of a non-scrolling fetch. The adapter callbacks
 * index into it by row position, so it must match what the adapter shows.
 */
public class ShareWithMeFragment extends BaseFragment {
    private View view;
    /**
     * Stored as a string and parsed on each use. It is set from getCountofsharedwith on every
     * successful load and lowered by one after each delete.
     */
    private String totalCount = "0";
    private FetchshareImagesAdapter fetchshareImagesAdapter;
    private TextView txtrecentuploadcount;
    private RecyclerView listalldata;
    private ArrayList<FileShare> fileShareArrayList;
    /**
     * Set when any request starts and cleared on success or error. It stops the scroll listener
     * from starting another page while one is in flight.
     */
    private boolean isLoading = false;
    private int lastloaded;
    /**
     * Snapshot taken once in initViews, before any rows exist. It is re-applied after every
     * successful load.
     */
    private Parcelable recyclerViewState;
    private EditText edtsearch;
    private ImageView searchfile;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout frameLayout;
    private ImageListAdapter imageListAdapter;
    private String imageURL;
    private String imageName;
    private ICDCPTNavigation icdcptNavigation;
    private BottomSheetBehavior sheetBehavior;
    private JSONObject patientDetails;
    /**
     * Rewritten by every convertToJsonData call; each holds a filter value or "" when the
     * singleton returned null.
     */
    private String upload_date, share_from_date, share_to_date, file_type, file_name, patient_name, patient_mrn;
    private Notification mNotification;
    /**
     * Id used by createNotification; posting again with the same id replaces the earlier
     * notification.
     */
    private int NOTIFICATION_ID = 1;
    private static final int TAG_SIMPLE_NOTIFICATION = 1;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private Context context;

    public ShareWithMeFragment() {
    }

    /**
     * Only stores the navigation callback; the no-argument constructor leaves it null.
     */
    public ShareWithMeFragment(ICDCPTNavigation icdcptNavigation) {
        this.icdcptNavigation = icdcptNavigation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file_share_with_me, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The shared-by-me flag is forced to false here, in onStart, in onResume and again on each
        // successful load.
        StrokeTeamOneApp.getInstance().setIsSharedByMe(false);
        initViews();
        initControls();
        // onStart and onResume also call fetchalluplods(false), so showing the fragment sends
        // several first-page requests, and each response replaces the list.
        fetchalluplods(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StrokeTeamOneApp.getInstance().setIsSharedByMe(false);
        fetchalluplods(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        StrokeTeamOneApp.getInstance().setIsSharedByMe(false);
        fetchalluplods(false);
    }

    private void initViews() {
        listalldata = view.findViewById(R.id.listallshareddata);
        listalldata.setHasFixedSize(true);
        listalldata.setLayoutManager(new LinearLayoutManager(getContext()));
        // Called right after the layout manager is attached, so the snapshot describes an empty
        // list at its top.
        recyclerViewState = listalldata.getLayoutManager().onSaveInstanceState();
        txtrecentuploadcount = view.findViewById(R.id.txt_item_count);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        frameLayout = coordinatorLayout.findViewById(R.id.frameLayoutshare);

        sheetBehavior = BottomSheetBehavior.from(frameLayout);
        // The bottom sheet starts hidden and nothing shown here changes its state.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);


        edtsearch = view.findViewById(R.id.edit_search);
        searchfile = view.findViewById(R.id.search_file);
        // Prefills the last searched name before initControls attaches the TextWatcher, so this
        // setText does not itself trigger a search.
        edtsearch.setText(StrokeTeamOneApp.getInstance().getsharefilename());
    }


    private void initControls() {
        searchfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFile();
            }
        });

        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke clears the other filters and sends a fresh
                // first-page request.
                searchFile();
            }
        });

        listalldata.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView listalldata, int newState) {
                super.onScrollStateChanged(listalldata, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView listalldata, int dx, int dy) {
                super.onScrolled(listalldata, dx, dy);

                // getChildCount counts only the rows currently laid out on screen, not the whole
                // list.
                int visibleItemCount = ((LinearLayoutManager) listalldata.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager) listalldata.getLayoutManager()).getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) listalldata.getLayoutManager()).findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached and more items remain
                if (dy > 0) {
                    // Example: 4 rows visible from position 6 gives 4 + 6 = 10 ≥ 10 rows held, so
                    // the end is reached; with totalCount "25" the next request starts at 10.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)) {
                        if (Integer.parseInt(totalCount) > fileShareArrayList.size()) {
                            if (!isLoading) {
                                fetchalluplods(true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the upload-date, shared-from, shared-till, patient-name and file-type filters and
     * keeps the typed name. The MRN filter is not touched, so a stored MRN still narrows results.
     */
    private void searchFile() {
        StrokeTeamOneApp.getInstance().setdateOfUpload("");
        StrokeTeamOneApp.getInstance().setsharedFrom("");
        StrokeTeamOneApp.getInstance().setsharedTill("");
        StrokeTeamOneApp.getInstance().setsharefilename(edtsearch.getText().toString());
        StrokeTeamOneApp.getInstance().setsharePatientname("");
        StrokeTeamOneApp.getInstance().setfileType("");
        fetchalluplods(false);
    }


    public void fetchalluplods(final boolean isScrolling) {
        // A new adapter with an empty list is installed only while the list has none yet.
        // The rows appear when onSuccess passes the accumulated list to update().
        if (listalldata.getAdapter() == null) {
            setadapter();
        }
        // Set before the request so a scroll event during the call cannot queue a second page.
        isLoading = true;
        HashMap<String, String> hashMap = new HashMap<>();
        showProgressBar(getContext());
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("filters", convertToJsonData());
        // A paging request starts at the number of rows already held, so pages line up only while
        // rows are appended in server order. A fresh load always starts at 0.
        hashMap.put("start", isScrolling ? String.valueOf(fileShareArrayList.size()) : "0");
        hashMap.put("limit", "10");
        DataManager.getDataManager().getAllFilesList(hashMap, new RetrofitCallback<FileShare>() {
            @Override
            public void onSuccess(FileShare response) {
                isLoading = false;
                // Runs before the new rows are added. On paging it targets the index of the first
                // row about to be appended.
                listalldata.scrollToPosition(isScrolling ? fileShareArrayList.size() : 0);
                // Clears FLAG_NOT_FOCUSABLE, which is presumably set by showProgressBar.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                hideProgressBar();
                // When the response carries no sharedwith list, the rows and count stay as they
                // were.
                if (response.getSharedwith() != null) {
                    if (!isScrolling) {
                        // A fresh load replaces the list object, so rows from earlier pages or
                        // earlier filters are dropped.
                        fileShareArrayList = new ArrayList<>();
                    }
                    StrokeTeamOneApp.getInstance().setIsSharedByMe(false);
                    totalCount = String.valueOf(response.getCountofsharedwith());
                    fileShareArrayList.addAll(response.getSharedwith());
                    txtrecentuploadcount.setText(totalCount + " items");
                    // The adapter gets the same list object this fragment later mutates on delete.
                    fetchshareImagesAdapter.update(fileShareArrayList);
                    fetchshareImagesAdapter.notifyDataSetChanged();
                    listalldata.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Rows and count are left untouched; clearing the flag lets the next scroll retry
                // the page.
                isLoading = false;
                hideProgressBar();
            }
        });
    }

    /**
     * Builds the adapter with an empty list; rows come later through update(). Its callbacks read
     * fileShareArrayList by the position the adapter reports.
     */
    public void setadapter() {

        fetchshareImagesAdapter = new FetchshareImagesAdapter(getContext(), new ArrayList<>(), new FetchshareImagesAdapter.EventActions() {
            @Override
            public void deleteUploadedList(final int position) {
                final Dialog dialog = new Dialog(getContext());
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dailogue_delete, null);
                // Not cancelable, so only the two buttons close the dialog.
                dialog.setCancelable(false);
                dialog.setContentView(dialogView);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button cancel = dialogView.findViewById(R.id.btncancel);
                Button ok = dialogView.findViewById(R.id.btnok);
                ((TextView) dialogView.findViewById(R.id.txtcontent)).setText("Are you sure to delete selected file");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("user_id", Session.getUserId());
                        // position is the one captured when the dialog opened, and it is used
                        // again in onSuccess to remove the row.
                        hashMap.put("file_id", fileShareArrayList.get(position).getFileid());
                        DataManager.getDataManager().deleteuploadFiles(hashMap, new RetrofitCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                // After a delete, the count shown is the server total less the
                                // removed file.
                                fileShareArrayList.remove(position);
                                // Removing from the shared list and then notifying keeps the
                                // adapter's positions aligned with fileShareArrayList.
                                fetchshareImagesAdapter.notifyItemRemoved(position);
                                totalCount = String.valueOf(Integer.parseInt(totalCount) - 1);
                                txtrecentuploadcount.setText(totalCount + " items");
                            }

                            @Override
                            public void onError(String errorMessage) {
                                showToast(errorMessage);
                            }
                        });
                        // The dialog closes as soon as the request is sent. A failure shows only a
                        // toast and leaves the row in place.
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void sharefileList(int position) {
            }

            @Override
            public void downloadImage(int position) {

                // The permission is only checked, not requested; without it the user sees a toast
                // and nothing is downloaded.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    Toast toast = Toast.makeText(getContext(), "No Permission", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // The task reads imageURL and imageName from these fields while it runs, so
                    // they hold the values from the most recent tap.
                    imageURL = fileShareArrayList.get(position).getFilepath();
                    imageName = fileShareArrayList.get(position).getDocname();
                    MyAsyncTask myAsyncTask = new MyAsyncTask();
                    myAsyncTask.execute();
                }
            }


        });
        listalldata.setAdapter(fetchshareImagesAdapter);
    }




    /**
     * Every key is always present: a null getter becomes "". Example: only a name typed gives
     * {"upload_date":"",…,"file_name":"report","patient_mrn":""} plus the other empty keys.
     */
    private String convertToJsonData() {
        try {
            // Created before any getter runs, so the toString at the end works even if a later
            // step throws.
            patientDetails = new JSONObject();

            if(StrokeTeamOneApp.getInstance().getdateOfUpload() == null){
                upload_date = "";
            }else {
                upload_date = StrokeTeamOneApp.getInstance().getdateOfUpload();
            }
            if(StrokeTeamOneApp.getInstance().getsharedFrom() == null){
                share_from_date = "";
            }else {
                share_from_date = StrokeTeamOneApp.getInstance().getsharedFrom();
            }
            if(StrokeTeamOneApp.getInstance().getsharedTill() == null){
                share_to_date = "";
            }else {
                share_to_date = StrokeTeamOneApp.getInstance().getsharedTill();
            }
            if(StrokeTeamOneApp.getInstance().getfileType() == null){
                file_type = "";
            }else {
                file_type = StrokeTeamOneApp.getInstance().getfileType();
            }
            if(StrokeTeamOneApp.getInstance().getsharefilename() == null){
                file_name = "";
            }else {
                file_name = StrokeTeamOneApp.getInstance().getsharefilename();
            }
            if(StrokeTeamOneApp.getInstance().getsharePatientname() == null){
                patient_name = "";
            }else {
                patient_name = StrokeTeamOneApp.getInstance().getsharePatientname();
            }
            if(StrokeTeamOneApp.getInstance().getmrn() == null){
                patient_mrn = "";
            }else {
                patient_mrn = StrokeTeamOneApp.getInstance().getmrn();
            }
            patientDetails.put("upload_date",upload_date);
            patientDetails.put("share_from_date", share_from_date);
            patientDetails.put("share_to_date", share_to_date);
            patientDetails.put("file_type", file_type);
            patientDetails.put("file_name", file_name);
            patientDetails.put("patient_name", patient_name);
            patientDetails.put("patient_mrn", patient_mrn);
            System.out.println("####################"+patientDetails+"##############################");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return patientDetails.toString();
    }

    /**
     * Inner class, so it reads the fragment's imageURL and imageName fields and calls getResources
     * and getContext on the fragment.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set by the catch in doInBackground and read on the UI thread in onPostExecute to pick
         * the toast.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();
                String appname = getResources().getString(R.string.app_name);
                // Checks for the folder under getExternalStorageDirectory but creates it under the
                // literal /sdcard path. Both are built from the app_name string.
                File direct = new File(Environment.getExternalStorageDirectory()
                        + "/" + appname);
                if (!direct.exists()) {

                    File wallpaperDirectory = new File(
                            "/sdcard/" + appname + "/");
                    wallpaperDirectory.mkdirs();
                }
                // Files are always written under the /sdcard path, regardless of which directory
                // the existence check looked at.
                File baseDirectory = new File("/sdcard/" + appname + "/");
                File outputFile = new File(baseDirectory, imageName);
                // The canonical path must begin with the base folder plus a separator. A name that
                // resolves outside the folder, for example through "..", throws and is reported as
                // a failed download.
                if (!outputFile.getCanonicalPath().startsWith(baseDirectory.getCanonicalPath() + File.separator)) {
                    throw new SecurityException("Invalid file name: " + imageName);
                }
                // A file with the same name is deleted first, so a repeated download overwrites
                // the earlier copy.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                // Both streams are closed by try-with-resources even when a read or write throws.
                try (FileOutputStream fileOutput = new FileOutputStream(outputFile);
                     InputStream inputStream = connection.getInputStream()) {
                    connection.getContentLength();
                    int downloadedSize = 0;
                    byte[] buffer = new byte[1024];
                    int bufferLength;
                    // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream
                    // (or 0).
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, bufferLength);
                        downloadedSize += bufferLength;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            } finally {
                // Runs whether or not the copy succeeded, so the connection is released on both
                // paths.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns, so showing a toast here is
            // allowed.
            if (failed) {
                Toast.makeText(getContext(), "Download failed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Builds an auto-cancelling notification with the app icon and posts it under
         * NOTIFICATION_ID through mNotificationManager.
         */
        private void createNotification(String title, String message) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(mContext)
                            .setSmallIcon(R.mipmap.ic_tiamd)
                            .setAutoCancel(true)
                            .setContentTitle(title)
                            .setContentText(message);

            mNotification = mBuilder.getNotification();
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }
}
