/*
 * Callbacks for ICD/CPT favourites, search, groups and last-used records, all with empty defaults,
 * so implementers override only what they need.
 */
package com.britevan.tiatelemd.views;

import com.britevan.tiatelemd.Models.ICDGroup;
import com.britevan.tiatelemd.Models.IcdCptFav;

public interface ICDCPTView {
    default void onFavFetchSuccess(IcdCptFav icdCptFav) {}

    default void onSearchFetchSuccess(IcdCptFav icdCptFav){};
    default void onSuccessMessage(String string){};
    default void onAddFavSuccessMessage(String string){};
    default void onFetchGroupSuccess(ICDGroup icdGroup){};
    default void onErrorMessage(String string){};
    default void onLastUsedRecordsSuccess(IcdCptFav recentIcdCptRecords){};

    /**
     * Records errors have their own callback, apart from onErrorMessage.
     */
    default void onRecordsErrorMessage(String errorMsg){};
}
