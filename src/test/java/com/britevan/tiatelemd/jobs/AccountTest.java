package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;

import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.Sessions.Session;

import org.junit.Test;

public class AccountTest extends AppTestBase {

    @Test
    public void firstStartChoosesCountryThenSignsInToDashboard() {
        DashBoardPatientActivity dashboard = openDashboard();
        assertEquals("TIAUS", Session.getAppCode());
        assertEquals(server.url(""), Session.getServerUrl().endsWith("/") ? Session.getServerUrl() : Session.getServerUrl() + "/");
    }
}
