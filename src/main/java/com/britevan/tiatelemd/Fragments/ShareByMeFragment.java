/*
 * Shows a paged list of the files the current user has shared, and lets the user delete or
 * download each file or share it with doctors and an optional group through a bottom sheet.
 * fetchalluplods drives the list: it builds filter JSON from values held on the StrokeTeamOneApp
 * singleton and asks for ten rows, starting either at zero or at the current list size. It then
 * replaces or extends fileShareArrayList and hands that list to the list adapter. The share sheet
 * gathers chosen doctors in sharedoctorArrayList from autocomplete suggestions, and Send posts
 * their ids with the file id captured when the sheet was opened. A download runs on an AsyncTask
 * that streams the file into the root of external storage.
 */
package com.britevan.tiatelemd.Fragments;

import android.Manifest;
import android.app.Dialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Adapters.FetchshareBymeImagesAdapter;
import com.britevan.tiatelemd.Adapters.FileShareAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Interfaces.ICDCPTNavigation;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Doctor;
import com.britevan.tiatelemd.Models.FileShare;
import com.britevan.tiatelemd.Models.ShareContact;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * showProgressBar, hideProgressBar and showToast are not declared here and are called unqualified,
 * so they come from the inherited fragment code.
 */
public class ShareByMeFragment extends BaseFragment {


    /**
     * fileShareArrayList holds the loaded rows in display order; positions passed back by the list
     * adapter index straight into it, so it has to stay in step with what the adapter shows.
     */
    private ArrayList<FileShare> fileShareArrayList, fileShareArrayListcount;
    private RecyclerView listalldata;
    private FetchshareBymeImagesAdapter fetchshareImagesAdapter;
    private FileShare fileShare;
    private JSONArray jsonArray;
    private TextView txtrecentuploadcount;
    private View view;
    private RecyclerView sharenames;
    private ArrayAdapter<String> sharelist;
    private ImageView imgBack;
    private EditText edtsearch;
    private ImageView searchfile;
    /**
     * These fields are rewritten by convertToJsonData on every call, except fileid, which
     * sharefileList sets and Send reads.
     */
    private String upload_date, share_from_date, share_to_date, file_type, file_name, patient_name, patient_mrn, fileid;
    JSONObject patientDetails;
    private AutoCompleteTextView txtsharename;
    /**
     * Holds the latest non-empty suggestion result from listdoctors; a dropdown position picked in
     * the autocomplete indexes into it.
     */
    private ArrayList<FileShare> doctorlistArray;
    private FileShareAdapter fileShareAdapter;
    private MaterialButton cancel, send;
    private BottomSheetBehavior sheetBehavior;
    private Spinner spinnerGrouptype;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout frameLayout;
    private String doctorid;
    /**
     * Groups from fetchgrouptypes; spinner position p above zero maps to index p - 1 here, because
     * spinner position zero is the "Select" placeholder.
     */
    private ArrayList<Doctor> fileGrouparray;
    private ArrayList<String> doctoridlistArray = new ArrayList<String>();
    private ArrayList<String> doctorsid = new ArrayList<String>();
    /**
     * Recipients chosen for the current share; their ids become share_users, and the list is
     * emptied when the sheet opens, on cancel and after a successful send.
     */
    private ArrayList<ShareContact> sharedoctorArrayList = new ArrayList<>();
    private int lastloaded;
    private Parcelable recyclerViewState;
    /**
     * The server's total as a decimal string; it starts at "0" so the scroll check can parse it
     * before any response arrives, and a delete lowers it locally by one.
     */
    private String totalCount = "0";
    /**
     * Set from the start of a list request until either callback runs, so scroll events during a
     * fetch do not send a second request for the same offset.
     */
    private boolean isLoading = false;
    /**
     * downloadImage sets imageURL and imageName just before it starts MyAsyncTask, which reads
     * them on its background thread.
     */
    String imageURL;

    String imageName;
    private ICDCPTNavigation icdcptNavigation;

    List<String> sharename = new ArrayList<>();

    /**
     * The fragment manager recreates fragments through this no-argument constructor; in that case
     * the navigation callback is filled in by onAttach.
     */
    public ShareByMeFragment() {
    }

    /**
     * Passing the navigation callback here means onAttach keeps it instead of casting the host.
     */
    public ShareByMeFragment(ICDCPTNavigation icdcptNavigation) {
        this.icdcptNavigation = icdcptNavigation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When recreated by the fragment manager, the navigation callback comes from the host.
        if (icdcptNavigation == null && context instanceof ICDCPTNavigation) {
            icdcptNavigation = (ICDCPTNavigation) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file_share_with_me, container, false);
        // SOFT_INPUT_ADJUST_RESIZE shrinks the window above the soft keyboard, which keeps the
        // search and share inputs on screen while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Marks the app singleton as being in shared-by-me mode each time the view is built;
        // onStart, onResume and every successful fetch set it again.
        StrokeTeamOneApp.getInstance().setIsSharedByMe(true);
        initViews();
        // The sheet starts hidden, so the share panel appears only when sharefileList expands it.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        initControls();
        fetchalluplods(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StrokeTeamOneApp.getInstance().setIsSharedByMe(true);
        // Each resume asks for page one again, so the list is rebuilt from the filter values
        // currently on the app singleton.
        fetchalluplods(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        StrokeTeamOneApp.getInstance().setIsSharedByMe(true);
        fetchalluplods(false);
    }


    private void initViews() {
        listalldata = (RecyclerView) view.findViewById(R.id.listallshareddata);
        // Adding or changing rows does not change the RecyclerView's own size, so the RecyclerView
        // can skip a full relayout of itself.
        listalldata.setHasFixedSize(true);
        listalldata.setLayoutManager(new LinearLayoutManager(getContext()));
        txtrecentuploadcount = (TextView) view.findViewById(R.id.txt_item_count);
        sharenames = (RecyclerView) view.findViewById(R.id.sharenames);
        edtsearch = (EditText) view.findViewById(R.id.edit_search);
        searchfile = (ImageView) view.findViewById(R.id.search_file);
        txtsharename = (AutoCompleteTextView) view.findViewById(R.id.edtshare);
        imgBack = view.findViewById(R.id.img_des_back);
        cancel = view.findViewById(R.id.btn_cancel);
        send = view.findViewById(R.id.btn_send);
        spinnerGrouptype = view.findViewById(R.id.spinner_group_type);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        // The search box is prefilled from the stored file-name filter; the TextWatcher is
        // attached later in initControls, so this text does not start a search.
        edtsearch.setText(StrokeTeamOneApp.getInstance().getsharefilename());
        frameLayout = coordinatorLayout.findViewById(R.id.frameLayoutshare);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the frame is a child of
        // a CoordinatorLayout with a bottom sheet behavior set.
        sheetBehavior = BottomSheetBehavior.from(frameLayout);
        // A reversed horizontal layout places the first chosen recipient at the end edge, and
        // later picks appear beside it.
        sharenames.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true));
    }

    private void initControls() {
        fetchalluplods(false);
        searchfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFile();
            }
        });
        // Every edit runs searchFile, so typing three characters sends three first-page requests,
        // each carrying the whole text at that moment.
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchFile();
            }
        });
        listalldata.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView listalldata, int newState) {
                super.onScrollStateChanged(listalldata, newState);
            }

            @Override
            public void onScrolled(RecyclerView listalldata, int dx, int dy) {
                super.onScrolled(listalldata, dx, dy);

                // These counts come from the layout manager: rows attached on screen, rows in the
                // adapter, and the position of the first visible row.
                int visibleItemCount = ((LinearLayoutManager) listalldata.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager) listalldata.getLayoutManager()).getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) listalldata.getLayoutManager()).findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if (dy > 0) {
                    // For example, 6 rows on screen starting at position 4 with 10 rows loaded
                    // gives 6 + 4 = 10, which is at least 10, so the end has been reached.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        // With totalCount "25" and 10 rows loaded, the next request starts at 10;
                        // after all 25 rows are loaded, no more requests are sent.
                        if (Integer.parseInt(totalCount) > fileShareArrayList.size() && !isLoading) {
                            fetchalluplods(true);
                        }
                    }
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the typed recipient and restores navigation, but unlike cancel it
                // leaves sharedoctorArrayList and the spinner as they are, and it reloads page
                // one.
                sharename.clear();
                txtsharename.setText("");
                icdcptNavigation.onShareClickNavvisible();
                fetchalluplods(false);
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel empties the recipients and puts the spinner back on the placeholder, so
                // the next share begins from an empty sheet.
                sharedoctorArrayList.clear();
                sharename.clear();
                txtsharename.setText("");
                spinnerGrouptype.setSelection(0);
                icdcptNavigation.onShareClickNavvisible();
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar stays up until one of the two callbacks hides it.
                showProgressBar(getContext());
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Session.getUserId());
                hashMap.put("organization_id", Session.getOrganizationId());
                // share_users is a JSON array string of the chosen doctor ids, for example
                // ["3","8"], and it is "[]" when none are chosen.
                hashMap.put("share_users", shareDoctorArray());
                hashMap.put("file_id", fileid);
                // Position zero sends an empty group_id; position 2, for example, sends the id of
                // fileGrouparray entry 1.
                hashMap.put("group_id", String.valueOf(spinnerGrouptype.getSelectedItemPosition() == 0 ? "" : fileGrouparray.get(spinnerGrouptype.getSelectedItemPosition() - 1).getGroupid()));
                DataManager.getDataManager().shareDocumentToUsers(hashMap, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressBar();
                        showToast(response);
                        // A successful share resets the sheet the same way cancel does, then
                        // reloads page one of the list.
                        sharedoctorArrayList.clear();
                        sharename.clear();
                        txtsharename.setText("");
                        spinnerGrouptype.setSelection(0);
                        icdcptNavigation.onShareClickNavvisible();
                        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        fetchalluplods(false);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressBar();
                        showToast(errorMessage);
                    }
                });
            }
        });

        txtsharename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both this method and afterTextChanged call listdoctors, so each edit sends two
                // suggestion requests; clearing the text after a pick sends them with an empty
                // search key.
                listdoctors();
            }

            @Override
            public void afterTextChanged(Editable s) {
                listdoctors();
            }
        });
        txtsharename.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The keyboard is hidden using the window token of the tapped dropdown row.
                InputMethodManager inn = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inn.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The dropdown position indexes doctorlistArray because the adapter's names were
                // built from that list in the same order.
                String doctorname = doctorlistArray.get(position).getName();
                doctorid = doctorlistArray.get(position).getId();
                sharedoctorArrayList.add(new ShareContact(doctorname, doctorid));
                // A new empty chip adapter is built on each pick, then update hands it the full
                // recipient list; picking the same doctor twice adds two entries.
                setshareadapter();
                doctoridlistArray.add(doctorid);
                fileShareAdapter.update(sharedoctorArrayList);
                txtsharename.setText("");
            }
        });
    }

    private void searchFile() {
        // A search clears every other stored filter and keeps only the file name, then reloads
        // from the first page.
        StrokeTeamOneApp.getInstance().setdateOfUpload("");
        StrokeTeamOneApp.getInstance().setsharedFrom("");
        StrokeTeamOneApp.getInstance().setsharedTill("");
        StrokeTeamOneApp.getInstance().setsharefilename(edtsearch.getText().toString());
        StrokeTeamOneApp.getInstance().setsharePatientname("");
        StrokeTeamOneApp.getInstance().setfileType("");
        fetchalluplods(false);
    }


    private void listdoctors() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        // The search key is the current text and can be empty.
        hashMap.put("search_key", txtsharename.getText().toString());

        DataManager.getDataManager().getAllDoctorsLists(hashMap, new RetrofitCallback<FileShare>() {
            @Override
            public void onSuccess(FileShare response) {
                ArrayList<FileShare> grouplist = response.getGrouplist();
                // An empty result leaves the previous suggestion adapter and its list in place.
                if (!grouplist.isEmpty()) {
                    doctorlistArray = grouplist;
                    List<String> doctorNames = new ArrayList<>();
                    for (int i = 0; i < doctorlistArray.size(); i++) {
                        String name = doctorlistArray.get(i).getName();
                        doctorNames.add(name);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (getContext(), android.R.layout.simple_dropdown_item_1line, doctorNames);
                    txtsharename.setAdapter(adapter);
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Loads one page of files. It installs an empty list adapter only while the list has none yet,
     * and the success callback refills it.
     */
    public void fetchalluplods(boolean isScrolling) {
        // The list adapter is created only once; later calls reuse it and refill it through
        // update.
        if (listalldata.getAdapter() == null) {
            setadapter();
        }
        // isLoading goes true before the request is sent, so the scroll listener skips further
        // fetches until a callback clears it.
        isLoading = true;
        HashMap<String, String> hashMap = new HashMap<>();
        showProgressBar(getContext());
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("filters", convertToJsonData());
        // When scrolling with 20 rows loaded, start is "20"; any other call starts at "0". The
        // page size is always 10.
        hashMap.put("start", isScrolling ? String.valueOf(fileShareArrayList.size()) : "0");
        hashMap.put("limit", "10");
        DataManager.getDataManager().getAllFilesList(hashMap, new RetrofitCallback<FileShare>() {
            @Override
            public void onSuccess(FileShare response) {
                isLoading = false;
                // When appending, the list scrolls to the old size, which is where the first new
                // row lands; a fresh load scrolls to the top.
                listalldata.scrollToPosition(isScrolling ? fileShareArrayList.size() : 0);
                // Clears FLAG_NOT_TOUCHABLE on the activity window so touches reach it again;
                // clearing a flag that is not set has no effect.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                hideProgressBar();
                // A response without file data leaves both the list and the count label unchanged.
                if ((response.getMyfilesdata() != null)) {
                    if (!isScrolling)
                        fileShareArrayList = new ArrayList<>();
                    StrokeTeamOneApp.getInstance().setIsSharedByMe(true);
                    totalCount = String.valueOf(response.getCountofmyfiles());
                    fileShareArrayList.addAll(response.getMyfilesdata());
                    StrokeTeamOneApp.getInstance().setIsSharedByMe(true);
                    txtrecentuploadcount.setText(totalCount + " items");
                    // The adapter receives the whole list and is then told to redraw every row.
                    fetchshareImagesAdapter.update(fileShareArrayList);
                    fetchshareImagesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On failure only the flags are reset, so the next scroll to the end retries the
                // same offset.
                isLoading = false;
                hideProgressBar();
            }
        });
    }

    private String shareDoctorArray() {
        // A fresh array is built on each call, holding the ids in the order the doctors were
        // picked.
        jsonArray = new JSONArray(new ArrayList());
        for (int i = 0; i < sharedoctorArrayList.size(); i++) {
            jsonArray.put(sharedoctorArrayList.get(i).getId());
        }
        return jsonArray.toString();
    }

    public void setadapter() {
        // The adapter starts with an empty list; fetchalluplods fills it on each successful
        // response.
        fetchshareImagesAdapter = new FetchshareBymeImagesAdapter(getContext(), new ArrayList<>(), new FetchshareBymeImagesAdapter.EventActions() {
            Button cancel;
            Button ok;

            @Override
            public void deleteUploadedList(int adapterPosition) {


                final Dialog dialog = new Dialog(getContext());

                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dailogue_delete, null);

                // The dialog cannot be cancelled, so only its two buttons close it.
                dialog.setCancelable(false);
                dialog.setContentView(dialogView);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();
                cancel = dialogView.findViewById(R.id.btncancel);
                ok = dialogView.findViewById(R.id.btnok);
                TextView title = dialogView.findViewById(R.id.txtcontent);
                title.setText("Are you sure to delete selected file");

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
                        // The file id is read from the row at the tapped position when OK is
                        // pressed.
                        hashMap.put("file_id", fileShareArrayList.get(adapterPosition).getFileid());
                        DataManager.getDataManager().deleteuploadFiles(hashMap, new RetrofitCallback<String>() {
                            @Override
                            public void onSuccess(@Nullable String response) {
                                // On success the row is removed locally and the list is not
                                // reloaded.
                                fileShareArrayList.remove(adapterPosition);
                                fetchshareImagesAdapter.notifyItemRemoved(adapterPosition);
                                // After a delete the label shows the server total less the
                                // removed file.
                                totalCount = String.valueOf(Integer.parseInt(totalCount) - 1);
                                txtrecentuploadcount.setText(totalCount + " items");
                            }

                            @Override
                            public void onError(String errorMessage) {
                                // On failure the row stays and only the server message is shown.
                                showToast(errorMessage);
                            }
                        });
                        // The dialog closes as soon as the request is sent, before any answer
                        // arrives.
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void sharefileList(int adapterPosition) {
                // Tells the host that the share sheet is opening; every path that closes the sheet
                // calls onShareClickNavvisible instead.
                icdcptNavigation.onShareClickNav();
                sharedoctorArrayList.clear();
                txtsharename.setText("");
                // Groups are fetched again on every open, and the spinner adapter is replaced when
                // they arrive.
                fetchgrouptypes();
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The file id stays in fileid until Send reads it or another share opens.
                fileid = fileShareArrayList.get(adapterPosition).getFileid();

            }

            @Override
            public void downloadImage(int adapterPosition) {
                // Without WRITE_EXTERNAL_STORAGE only a toast is shown and nothing is downloaded.
                if (ActivityCompat.checkSelfPermission
                        (getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "No Permission", Toast.LENGTH_SHORT).show();
                } else {
                    // The path and name go into fields, because MyAsyncTask takes no parameters
                    // and reads them from the fragment.
                    imageURL = fileShareArrayList.get(adapterPosition).getFilepath();
                    imageName = fileShareArrayList.get(adapterPosition).getFilename();
                    MyAsyncTask asyncTask = new MyAsyncTask();
                    asyncTask.execute();
                }
            }
        });
        listalldata.setAdapter(fetchshareImagesAdapter);
    }


    /**
     * Reads seven filter values from the app singleton, maps each null to "", and puts all seven
     * keys into one JSON object; with only a file name "scan" stored, file_name is "scan" and the
     * other six are "".
     */
    private String convertToJsonData() {
        try {
            patientDetails = new JSONObject();

            if (StrokeTeamOneApp.getInstance().getdateOfUpload() == null) {
                upload_date = "";
            } else {

                upload_date = StrokeTeamOneApp.getInstance().getdateOfUpload();
            }

            if (StrokeTeamOneApp.getInstance().getsharedFrom() == null) {
                share_from_date = "";
            } else {
                share_from_date = StrokeTeamOneApp.getInstance().getsharedFrom();
            }
            if (StrokeTeamOneApp.getInstance().getsharedTill() == null) {
                share_to_date = "";
            } else {
                share_to_date = StrokeTeamOneApp.getInstance().getsharedTill();
            }
            if (StrokeTeamOneApp.getInstance().getfileType() == null) {
                file_type = "";
            } else {
                file_type = StrokeTeamOneApp.getInstance().getfileType();
            }
            if (StrokeTeamOneApp.getInstance().getsharefilename() == null) {
                file_name = "";
            } else {
                file_name = StrokeTeamOneApp.getInstance().getsharefilename();
            }
            if (StrokeTeamOneApp.getInstance().getsharePatientname() == null) {
                patient_name = "";
            } else {
                patient_name = StrokeTeamOneApp.getInstance().getsharePatientname();
            }
            if (StrokeTeamOneApp.getInstance().getmrn() == null) {
                patient_mrn = "";
            } else {
                patient_mrn = StrokeTeamOneApp.getInstance().getmrn();
            }

            patientDetails.put("upload_date", upload_date);
            patientDetails.put("share_from_date", share_from_date);
            patientDetails.put("share_to_date", share_to_date);
            patientDetails.put("file_type", file_type);
            patientDetails.put("file_name", file_name);
            patientDetails.put("patient_name", patient_name);
            patientDetails.put("patient_mrn", patient_mrn);


            System.out.println("####################" + patientDetails + "##############################");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // patientDetails is created before any put, so even after a caught exception the method
        // returns an object holding whatever keys were already put.
        return patientDetails.toString();
    }

    public void setshareadapter() {
        // Each chip's delete action removes the recipient at that position from
        // sharedoctorArrayList, so the ids later sent with Send no longer include it.
        fileShareAdapter = new FileShareAdapter(getContext(), new ArrayList<>(), new FileShareAdapter.EventActions() {
            @Override
            public void deleteUploadedList(int adapterPosition) {
                sharedoctorArrayList.remove(adapterPosition);
                fileShareAdapter.notifyItemRemoved(adapterPosition);
                txtrecentuploadcount.setText(totalCount + " items");
                txtsharename.setText("");
            }
        });
        sharenames.setAdapter(fileShareAdapter);
    }

    private void fetchgrouptypes() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        DataManager.getDataManager().fetchGroupsList(hashMap, new RetrofitCallback<Doctor>() {
            @Override
            public void onSuccess(Doctor response) {
                fileGrouparray = response.getGrouplist();
                List<String> responsegroupList = new ArrayList<>();
                // The placeholder takes spinner position zero, so every group sits one position
                // after its index in fileGrouparray.
                responsegroupList.add("Select");
                for (int i = 0; i < fileGrouparray.size(); i++) {
                    String name = fileGrouparray.get(i).getGroupname();
                    responsegroupList.add(name);
                }
                ArrayAdapter adaptergroup = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, responsegroupList);
                adaptergroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerGrouptype.setAdapter(adaptergroup);

            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * MyAsyncTask is an inner class, so it reads imageURL and imageName from the fragment at the
     * time doInBackground runs.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Becomes true only after the whole response body has been copied; any exception leaves it
         * false.
         */
        private boolean downloaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpURLConnection c = null;
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                URL url = new URL(imageURL);
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();
                // The file is written directly under the external storage root, named by
                // imageName.
                File SDCardRoot = Environment.getExternalStorageDirectory();
                File outputFile = new File(SDCardRoot, imageName);
                // The canonical path resolves ".." parts, so a name such as "../x" ends up outside
                // the root and is rejected. The trailing separator keeps a sibling such as
                // "/sdcard2/x" from passing a check against "/sdcard".
                String rootPath = SDCardRoot.getCanonicalPath();
                if (!rootPath.endsWith(File.separator)) {
                    rootPath = rootPath + File.separator;
                }
                if (!outputFile.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Invalid file name: " + imageName);
                }
                fos = new FileOutputStream(outputFile);
                is = c.getInputStream();
                c.getContentLength();
                int total = 0;
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                // Copies the body in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                while ((bytesRead = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bytesRead);
                    total += bytesRead;
                }
                fos.close();
                downloaded = true;

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Each resource is closed in its own try, so a failure closing one does not keep
                // the others from being closed.
                try { if (fos != null) fos.close(); } catch (IOException ignored) { }
                try { if (is != null) is.close(); } catch (IOException ignored) { }
                if (c != null) c.disconnect();
            }

            return null;

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread and reports the result of the downloaded flag.
            Toast.makeText(getContext(), downloaded ? "Downloaded Successfully" : "Download Failed", Toast.LENGTH_SHORT).show();

        }
    }
}
