/*
 * A lab line being ordered: the shared InvestigationLine fields plus whether it is for the next
 * visit and that visit's date; only the date can be reset.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class Laboratory extends InvestigationLine {

    @SerializedName("is_next_visit")
    private boolean nextVisit;
    @SerializedName("next_visit_date")
    private String visitDate;

    public boolean isNextVisit() {
        return nextVisit;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }
}
