/*
 * Robolectric tests of the staff directory reached through the dashboard drawer, whose two tabs
 * hold clinical and non-clinical staff in a ViewPager. They search each tab's list, call a nurse
 * through the confirmation screen into a meeting, and chat with a non-clinical member. page()
 * finds the shown tab's fragment view and findRow() its row by text, and the stub server's calls
 * and chat_messages records confirm what was sent.
 */
package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.britevan.tiatelemd.Activities.CallConfirmationActivity;
import com.britevan.tiatelemd.Activities.ClinicalUsersActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.Fragments.ClinicalNurseUserFragment;
import com.britevan.tiatelemd.Fragments.NonClinicalNurseUserFragment;
import com.britevan.tiatelemd.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;

import stubserver.Data;

public class StaffTest extends AppTestBase {

    /** The call tones (raw resources) play as one-second sounds. */
    @Before
    public void tones() {
        // Without a MediaInfo for a data source, ShadowMediaPlayer fails when the app sets that
        // source. Here every source reports a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void eachTabShowsItsOwnStaffOnOpening() {
        ClinicalUsersActivity staff = openStaff();
        RecyclerView clinical = page(staff, ClinicalNurseUserFragment.class).findViewById(R.id.recyclerView);
        // Both nurses must appear before the tabs are switched, so the later absence checks are
        // made against a filled list.
        waitFor("the clinical staff", () -> findRow(clinical, "Nurse Alice Brown") != null && findRow(clinical, "Nurse Ben Clark") != null);
        TabLayout tabs = staff.findViewById(R.id.clinicalUsersTabLayout);
        tap(tabs.getTabAt(1).view);
        RecyclerView other = page(staff, NonClinicalNurseUserFragment.class).findViewById(R.id.recyclerView);
        waitFor("the non-clinical staff", () -> findRow(other, "Carl Evans") != null);
        assertNull(findRow(other, "Nurse Alice Brown"));
        tap(tabs.getTabAt(0).view);
        // Switching back shows the clinical list still without the non-clinical member, so each
        // tab keeps its own staff.
        assertNull(findRow(clinical, "Carl Evans"));
        assertNotNull(findRow(clinical, "Nurse Alice Brown"));
    }

    @Test
    public void clinicalStaffMemberIsFoundAndCalled() {
        ClinicalUsersActivity staff = openStaff();
        View tab = page(staff, ClinicalNurseUserFragment.class);
        EditText search = tab.findViewById(R.id.editSearch);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        search.setText("a");
        waitFor("the clinical staff", () -> findRow(list, "Nurse Alice Brown") != null && findRow(list, "Nurse Ben Clark") != null);
        // "a" also occurs in "Carl Evans", so his absence shows that the search covers only
        // clinical staff.
        assertNull(findRow(list, "Carl Evans"));
        search.setText("alice");
        waitFor("the one nurse found", () -> findRow(list, "Nurse Ben Clark") == null && findRow(list, "Nurse Alice Brown") != null);

        tap(findRow(list, "Nurse Alice Brown").findViewById(R.id.imgCallOnline));
        CallConfirmationActivity confirm = next(staff, CallConfirmationActivity.class);
        // The confirmation text includes a line break before " now ?".
        assertEquals("Call Nurse Alice Brown\n now ?", text(confirm, R.id.txtCartName));
        tap(confirm.findViewById(R.id.btnConfirm));
        MeetingActivity meeting = next(confirm, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        // Alice's id on the server is 31, and the call record ends as connected.
        assertEquals("31", Data.str(lastCall(), "callee_id"));
        assertEquals("connected", Data.str(lastCall(), "status"));
    }

    @Test
    public void rowTappedBeforeTheSearchReplyOpensThatMember() {
        ClinicalUsersActivity staff = openStaff();
        View tab = page(staff, ClinicalNurseUserFragment.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitFor("the clinical staff", () -> findRow(list, "Nurse Ben Clark") != null);
        ((EditText) tab.findViewById(R.id.editSearch)).setText("ben");
        tap(findRow(list, "Nurse Ben Clark").findViewById(R.id.imgCallOnline));
        CallConfirmationActivity confirm = next(staff, CallConfirmationActivity.class);
        assertEquals("Call Nurse Ben Clark\n now ?", text(confirm, R.id.txtCartName));
    }

    @Test
    public void nonClinicalStaffMemberIsFoundAndChattedWith() {
        ClinicalUsersActivity staff = openStaff();
        TabLayout tabs = staff.findViewById(R.id.clinicalUsersTabLayout);
        tap(tabs.getTabAt(1).view);
        // Tapping tab 1 must also move the pager to page 1.
        assertEquals(1, ((ViewPager) staff.findViewById(R.id.clinicalUsersViewPager)).getCurrentItem());
        View tab = page(staff, NonClinicalNurseUserFragment.class);
        ((EditText) tab.findViewById(R.id.editSearch)).setText("carl");
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Exactly one row must remain, so the search returned only Carl Evans.
        waitFor("the non-clinical staff", () -> findRow(list, "Carl Evans") != null && list.getAdapter().getItemCount() == 1);

        tap(findRow(list, "Carl Evans").findViewById(R.id.imgChat));
        ChatActivity chat = next(staff, ChatActivity.class);
        waitFor("the chat with Carl Evans", () -> showsText(chat, "Carl Evans"));
        ((EditText) chat.findViewById(R.id.editMessage)).setText("Please send a porter to bay 2");
        tap(chat.findViewById(R.id.fabSend));
        // The stub server answers each message with "Received: " and the text sent.
        waitFor("the answer", () -> showsText(chat, "Received: Please send a porter to bay 2"));
        Map<String, Object> sent = server.data().find("chat_messages", "message", "Please send a porter to bay 2");
        assertEquals("1", Data.str(sent, "sender"));
        // The sender is the logged-in user "1", and the receiver is Carl Evans, id 33.
        assertEquals("33", Data.str(sent, "receiver_id"));
    }

    // ---- helpers ----

    private ClinicalUsersActivity openStaff() {
        DashBoardPatientActivity dashboard = openDashboard();
        return drawerTo(dashboard, R.id.nav_clinical_drawer, ClinicalUsersActivity.class);
    }

    /** The view of the tab's page the screen now shows. */
    private static View page(ClinicalUsersActivity activity, Class<? extends Fragment> type) {
        // The fragment manager may still hold detached or viewless fragments, so only an attached
        // one with a view counts. The first match is returned.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isDetached() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Only rows currently laid out as children are searched, so a row scrolled out of the list is
     * not found. findViewsWithText matches case-insensitively on text containing the query, so a
     * longer name containing it also matches. Returns null when no row matches.
     */
    private static View findRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private Map<String, Object> lastCall() {
        List<Map<String, Object>> calls = server.data().list("calls");
        // Returns null when no call has been stored yet, otherwise the most recent call.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
