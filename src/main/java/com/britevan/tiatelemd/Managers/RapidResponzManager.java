/*
 * Process-wide singleton holding shared state: a list of download ids, a list of downloaded URI
 * strings and the most recently set Encounter. Callers get it through getInstance, append to each
 * list one item at a time, and reset both lists together with clearDownloadResources, which leaves
 * the encounter untouched. The getters return the live lists rather than copies, so additions made
 * by one caller are visible to every other. The encounter starts as a blank Encounter, so
 * getLatestEncounter returns that blank object until setLatestEncounter replaces it.
 */
package com.britevan.tiatelemd.Managers;

import android.annotation.SuppressLint;
import android.content.Context;

import com.britevan.tiatelemd.Models.Encounter;

import java.util.ArrayList;

/**
 * Silences the lint warning about the static appContext field holding a Context.
 */
@SuppressLint("StaticFieldLeak")
public class RapidResponzManager {
     public static Context appContext;
    private static RapidResponzManager mInstance = null;

    private ArrayList<Long> dicomDownloadIdArray = new ArrayList<>();
    private ArrayList<String> dicomDownloadedURIArray = new ArrayList<>();
    private Encounter encounter=new Encounter();

    private RapidResponzManager() {
        init();
    }

    /**
     * The instance is created on the first call; synchronized so that concurrent first calls still
     * end up with one instance.
     */
    public static synchronized RapidResponzManager getInstance() {
        if (mInstance == null) {
            mInstance = new RapidResponzManager();
        }
        return mInstance;
    }

    private void init() {

    }
    public ArrayList<Long> getDicomDownloadIdArray() {
        return dicomDownloadIdArray;
    }

    public void addToDicomDownloadIdArray(long dicomDownloadId) {
        this.dicomDownloadIdArray.add(dicomDownloadId);
    }

    public ArrayList<String> getDicomDownloadedURIArray() {
        return dicomDownloadedURIArray;
    }

    public void addToDicomDownloadedURIArray(String dicomDownloadedURI) {
        this.dicomDownloadedURIArray.add(dicomDownloadedURI);
    }
    public void clearDownloadResources(){
        dicomDownloadIdArray.clear();
        dicomDownloadedURIArray.clear();
    }
      public void setLatestEncounter(Encounter encounter){
          this.encounter=encounter;
      }
    public Encounter getLatestEncounter(){
          return  this.encounter;
    }

}
