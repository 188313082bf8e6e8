/*
 * Drives account flows end to end against the stub server: choosing a country and app code at
 * start, signing in and choosing an organization, signing up, resetting and changing passwords,
 * logging out, the profile photo, settings and help. Each test gets a fresh server from
 * AppTestBase and walks the screens through its start helpers. It then checks what the app shows
 * or keeps in Session, and the rows the server's data holds afterwards. The private helpers at the
 * end read dialog text, type only into shown fields, tap list rows after forcing a layout and read
 * the newest sent mail.
 */
package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.ForgotPasswordActivity;
import com.britevan.tiatelemd.Activities.HelpActivity;
import com.britevan.tiatelemd.Activities.LoginActivity;
import com.britevan.tiatelemd.Activities.OrganizationListActivity;
import com.britevan.tiatelemd.Activities.PasswordChangeActivity;
import com.britevan.tiatelemd.Activities.ResetPassword;
import com.britevan.tiatelemd.Activities.SettingsActivity;
import com.britevan.tiatelemd.Activities.SignUpActivity;
import com.britevan.tiatelemd.Activities.SplashActivity;
import com.britevan.tiatelemd.Activities.UpdatePassword;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Data;

public class AccountTest extends AppTestBase {

    @Test
    public void firstStartPicksCountryLaterStartChecksStoredAppCode() {
        // The first run goes through the country dialog, and openDashboard leaves the app code and
        // the stub server's URL stored in Session.
        openDashboard();
        assertEquals("TIAUS", Session.getAppCode());
        assertEquals(server.url(""), Session.getServerUrl());
        // Changing the turn user on the server's stored app code lets the second launch show
        // whether the splash screen fetched the app code again rather than reusing the stored
        // values.
        server.data().find("app_codes", "app_code", "TIAUS").put("turn_user", "turn-us-renewed");

        // The second launch must go straight to the dashboard; the loop below checks that no
        // country-list dialog is still showing.
        SplashActivity splash = launch();
        next(splash, DashBoardPatientActivity.class);
        assertEquals("turn-us-renewed", Session.getTurnUName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.listView) != null);
        }
    }

    @Test
    public void olderAppVersionShowsTheUpdatePrompt() {
        // The test relies on version 1.1 being below the installed app's version, so that picking
        // the country raises the update prompt.
        server.data().find("app_codes", "app_code", "TIAUS").put("version", "1.1");
        SplashActivity splash = launch();
        pickCountry(countryList(), "United States");
        waitFor("the update prompt", () -> splash.getString(R.string.update_available).equals(latestDialogText(R.id.txtHead)));
        // Cancelling the prompt must finish the splash screen without starting any other screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void hiddenAppCodeDialogRepointsTheApp() {
        LoginActivity login = chooseCountry("United States");
        assertEquals("turn-us", Session.getTurnUName());
        // The dialog opens prefilled with the code stored at start.
        Dialog dialog = openAppCodeDialog(login);
        assertEquals("TIAUS", text(dialog, R.id.edtTextData));
        ((EditText) dialog.findViewById(R.id.edtTextData)).setText("TIALAB");
        // Entering another known app code replaces the stored code and turn user, while the server
        // URL stays the stub server's.
        tap(dialog.findViewById(R.id.btnOk));

        waitForToast(login.getString(R.string.success));
        assertEquals("TIALAB", Session.getAppCode());
        assertEquals("turn-lab", Session.getTurnUName());
        assertEquals(server.url(""), Session.getServerUrl());
    }

    @Test
    public void signInChecksNameShowsServerMessageAndRoutesSeveralOrganizationsToList() {
        LoginActivity login = chooseCountry("United States");
        // An empty user name is refused in the app with a toast.
        signIn(login, "", "Smith@123");
        waitForToast(login.getString(R.string.error_field_username));

        signIn(login, "drsmith", "wrong");
        // A wrong password comes back as the server's own message, shown word for word in a dialog
        // with the attempts left.
        waitFor("the server's message", () -> latestDialogText(R.id.txtcontent) != null);
        assertEquals("Invalid username or password. 2 attempt(s) left.", latestDialogText(R.id.txtcontent));
        // The dialog is dismissed so the next sign in starts from the plain login screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));

        signIn(login, "drjones", "Jones@123");
        // A user with more than one organization lands on the organization list, with Session
        // flagging several organizations and an empty organization id until one is chosen.
        next(login, OrganizationListActivity.class);
        assertTrue(Session.getMultipleOrganizationList());
        assertEquals("", Session.getOrganizationId());
    }

    @Test
    public void chooseThenSwitchOrganization() {
        LoginActivity login = chooseCountry("United States");
        signIn(login, "drjones", "Jones@123");
        OrganizationListActivity organizations = next(login, OrganizationListActivity.class);
        // Row 1 is the second organization; choosing it must be saved on the server for user 2 and
        // its name kept in Session.
        clickRow(organizations, 1, R.id.cardView);
        DashBoardPatientActivity dashboard = next(organizations, DashBoardPatientActivity.class);
        assertEquals("2", Data.str(server.user("2"), "organization_id"));
        assertEquals("Lakeside Clinic", Session.getUserOrganization());

        SettingsActivity settings = drawerTo(dashboard, R.id.nav_settings_drawer, SettingsActivity.class);
        // Settings reopens the same list screen, where this time the choice is confirmed with a
        // separate change button.
        tap(settings.findViewById(R.id.txtChangeOrganization));
        OrganizationListActivity change = next(settings, OrganizationListActivity.class);
        clickRow(change, 0, R.id.cardView);
        tap(change.findViewById(R.id.btnChange));
        // The list screen finishing marks the change as done, and only then are the server row and
        // Session checked.
        waitFor("the changed organization saved", change::isFinishing);
        assertEquals("1", Data.str(server.user("2"), "organization_id"));
        assertEquals("City General Hospital", Session.getUserOrganization());
    }

    @Test
    public void signUpWithCountryAndStateThenSignIn() {
        LoginActivity login = chooseCountry("United States");
        tap(login.findViewById(R.id.txtSignUp));
        SignUpActivity signUp = next(login, SignUpActivity.class);
        Spinner country = signUp.findViewById(R.id.spinnerNationality);
        Spinner state = signUp.findViewById(R.id.spinnerState);
        // The country spinner is filled from the server, so the test waits for its three entries
        // before selecting.
        waitFor("the country list", () -> country.getCount() == 3);
        // Selecting without animation picks position 2, which must be saved as nationality id 2
        // and loads that country's states.
        country.setSelection(2, false);
        waitFor("India's states", () -> state.getCount() == 3 && "Karnataka".equals(state.getItemAtPosition(1).toString()));
        // State position 2 is saved as state id 4, so list positions and server ids are not the
        // same.
        state.setSelection(2, false);
        type(signUp, R.id.edtFirstName, "Ravi");
        type(signUp, R.id.edtLastName, "Kumar");
        type(signUp, R.id.edtUserName, "drkumar");
        type(signUp, R.id.edtPassword, "Kumar@123");
        type(signUp, R.id.edtEmailId, "ravi.kumar@example.com");
        type(signUp, R.id.edtPhone, "9000000001");
        tap(signUp.findViewById(R.id.btnSignUp));

        // A successful sign up ends with a toast and closes its screen, leaving the login screen
        // open for the sign in below.
        waitForToast("Registered successfully. You can now sign in.");
        assertTrue(signUp.isFinishing());
        Map<String, Object> user = server.data().find("users", "user_name", "drkumar");
        assertEquals("2", Data.str(user, "nationality_id"));
        assertEquals("4", Data.str(user, "state_id"));

        signIn(login, "drkumar", "Kumar@123");
        next(login, DashBoardPatientActivity.class);
        // The doctor name kept in Session is built from the sign-up's first and last name with a
        // title in front.
        assertEquals("Dr. Ravi Kumar", Session.getdoctorName());
    }

    @Test
    public void forgotPasswordMailsResetCode() {
        LoginActivity login = chooseCountry("United States");
        tap(login.findViewById(R.id.txtForgotPassword));
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // Submitting without an email sets an error on the field rather than sending anything.
        tap(forgot.findViewById(R.id.btnForgotPasswordOk));
        assertEquals(forgot.getString(R.string.error_field_email), ((EditText) forgot.findViewById(R.id.editEmail)).getError().toString());

        type(forgot, R.id.editEmail, "john.smith@example.com");
        tap(forgot.findViewById(R.id.btnForgotPasswordOk));
        waitForToast("Password reset instructions have been sent to john.smith@example.com");
        // The server keeps sent mail in an outbox list, and the newest entry must be addressed to
        // the typed email.
        assertEquals("john.smith@example.com", Data.str(lastMail(), "to"));
    }

    @Test
    public void expiredPasswordIsResetWithIssuedOtp() {
        // This user signs in under the India entry, and the server answers with an
        // expired-password dialog that offers a reset.
        LoginActivity login = chooseCountry("India");
        signIn(login, "drlee", "Lee@12345");
        waitFor("the reset offer", () -> latestDialogText(R.id.txtcontent) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        ResetPassword reset = next(login, ResetPassword.class);
        type(reset, R.id.edtusername, "drlee");
        type(reset, R.id.edtPhoneNumber, "9876543210");
        tap(reset.findViewById(R.id.btnOtp));
        waitForToast("OTP sent successfully");
        UpdatePassword update = next(reset, UpdatePassword.class);
        // The issued OTP is read from the server's outbox, as the user would read it from the
        // message sent to them.
        String otp = Data.str(lastMail(), "otp");

        // The wrong code is picked so that it differs from the issued one in every case: if the
        // issued code is 123456, 654321 is typed instead.
        type(update, R.id.edtotp, otp.equals("123456") ? "654321" : "123456");
        type(update, R.id.edtpass, "Lee@Reset1");
        type(update, R.id.edtnewpass, "Lee@Reset1");
        tap(update.findViewById(R.id.btnVerify));
        waitForToast("Invalid OTP");
        // The screen stays usable after the rejection, so the right code is typed over the wrong
        // one.
        type(update, R.id.edtotp, otp);
        tap(update.findViewById(R.id.btnVerify));
        waitForToast("Password updated successfully");
        // The server must store the new password for user 3 as typed.
        assertEquals("Lee@Reset1", Data.str(server.user("3"), "password"));

        // After the update the app returns to a new login screen, where only the new password is
        // tried.
        LoginActivity again = next(update, LoginActivity.class);
        signIn(again, "drlee", "Lee@Reset1");
        next(again, DashBoardPatientActivity.class);
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        SettingsActivity settings = drawerTo(openDashboard(), R.id.nav_settings_drawer, SettingsActivity.class);
        tap(settings.findViewById(R.id.txtChangePassword));
        PasswordChangeActivity change = next(settings, PasswordChangeActivity.class);
        // A wrong old password is refused with a toast and the screen stays open, so the second
        // attempt below only replaces the old-password field.
        type(change, R.id.etOldPassChangePass, "Smith@000");
        type(change, R.id.etNewPassChangePass, "Smith@456");
        type(change, R.id.etConfirmPassChangePass, "Smith@456");
        tap(change.findViewById(R.id.btnChangePassword));
        waitForToast("Old password is incorrect");
        assertFalse(change.isFinishing());

        type(change, R.id.etOldPassChangePass, "Smith@123");
        tap(change.findViewById(R.id.btnChangePassword));
        waitForToast("Password changed successfully");
        assertTrue(change.isFinishing());
        // User 1 is the signed-in user, and the server must now hold the new password for it.
        assertEquals("Smith@456", Data.str(server.user("1"), "password"));
    }

    @Test
    public void logOutFromDrawerEndsServerSession() {
        DashBoardPatientActivity dashboard = openDashboard();
        // Signing in must have created exactly one server session, which logging out must remove.
        assertEquals(1, server.data().list("sessions").size());
        openDrawer(dashboard);
        tap(dashboard.findViewById(R.id.nav_logout_drawer));
        // Logout asks first in a dialog, and its OK button sends the logout.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        waitForToast("Logged out successfully");
        next(dashboard, LoginActivity.class);
        assertTrue(server.data().list("sessions").isEmpty());
        // The session id is cleared to an empty string rather than left in place.
        assertEquals("", Session.getSessionId());
    }

    @Test
    public void forcedLogoutWhenServerEndedSession() {
        DashBoardPatientActivity dashboard = openDashboard();
        // Clearing the server's sessions ends the session without the app knowing, so reloading
        // the dashboard from the side menu makes the server refuse the next request.
        server.data().list("sessions").clear();
        DashBoardPatientActivity reloaded = drawerTo(dashboard, R.id.nav_home_drawer, DashBoardPatientActivity.class);
        String expired = "Your session has expired. Please sign in again.";
        // shownDialog searches every dialog shown so far, since the newest dialog need not be the
        // session-expired one.
        waitFor("the session-expired dialog", () -> shownDialog(expired) != null);
        tap(shownDialog(expired).findViewById(R.id.btnOk));
        next(reloaded, LoginActivity.class);
        // Both the session id and the user id are cleared to empty strings before the login screen
        // opens.
        assertEquals("", Session.getSessionId());
        assertEquals("", Session.getUserId());
    }

    @Test
    public void profilePhotoUploadThenFetchShowsIt() throws IOException {
        DashBoardPatientActivity dashboard = openDashboard();
        openDrawer(dashboard);
        tap(dashboard.findViewById(R.id.layoutImage));
        // The photo source dialog is an AppCompat AlertDialog, and its list item 1 starts the
        // gallery picker checked below.
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 1, 1);
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's result is fed back as the system would, carrying a file Uri to the real PNG
        // that photo() writes.
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        waitForToast(dashboard.getString(R.string.success));
        String url = Data.str(server.user("1"), "image_path");
        // The server stores the uploaded photo under its files/ URL.
        assertTrue(url.startsWith(server.url("files/")));

        // The drawer icon is tapped again, and the test expects the fetched profile photo URL to
        // reach Session afterwards.
        tap(dashboard.findViewById(R.id.imgDrawerIcon));
        waitFor("the fetched photo", () -> url.equals(Session.getProfileImage()));
    }

    @Test
    public void emergencyAlertSettingKeptInSession() {
        DashBoardPatientActivity dashboard = openDashboard();
        SettingsActivity settings = drawerTo(dashboard, R.id.nav_settings_drawer, SettingsActivity.class);
        Switch alert = settings.findViewById(R.id.mySwitchEmergencyAlert);
        // The switch starts on, and tapping it writes the new value to Session at once without
        // closing settings.
        assertTrue(alert.isChecked());
        tap(alert);
        assertFalse(Session.getEmergencyAlertOnOff());
        assertFalse(settings.isFinishing());

        // Reopening settings must show the switch as read back from Session, and a second tap
        // turns it on again.
        settings = drawerTo(dashboard, R.id.nav_settings_drawer, SettingsActivity.class);
        alert = settings.findViewById(R.id.mySwitchEmergencyAlert);
        assertFalse(alert.isChecked());
        tap(alert);
        assertTrue(Session.getEmergencyAlertOnOff());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void helpShowsSupportDetailsFromServer() {
        HelpActivity help = drawerTo(openDashboard(), R.id.nav_help_drawer, HelpActivity.class);
        // The support numbers arrive from the server, so the test waits on the first before
        // reading the others.
        waitFor("support details", () -> "+1 555 0199".equals(text(help, R.id.tech_txt)));
        assertEquals("+1 555 0190", text(help, R.id.txtOfc));
        assertEquals("+1 555 0192", text(help, R.id.txtFax));
        assertTrue(help.findViewById(R.id.sprt_layout).isShown());
        // The help page is loaded from the stub server's URL for a fixed file name.
        assertEquals(server.url("rapid_responz_help_contents.html"),
                shadowOf((android.webkit.WebView) help.findViewById(R.id.webViewHelp)).getLastLoadedUrl());
    }

    @Test
    public void faults_unknownAppCodeKeepsServerAndSignUpNeedsFirstName() {
        LoginActivity login = chooseCountry("United States");
        Dialog dialog = openAppCodeDialog(login);
        ((EditText) dialog.findViewById(R.id.edtTextData)).setText("NOPE");
        tap(dialog.findViewById(R.id.btnOk));
        waitForToast("Invalid app code");
        assertEquals("TIAUS", Session.getAppCode());

        tap(login.findViewById(R.id.txtSignUp));
        SignUpActivity signUp = next(login, SignUpActivity.class);
        type(signUp, R.id.edtUserName, "drnofirst");
        tap(signUp.findViewById(R.id.btnSignUp));
        // The toast is read without waiting, so the first-name check must run during the tap
        // itself, and no user row may be created on the server.
        assertEquals("Please Enter First Name", ShadowToast.getTextOfLatestToast());
        assertNull(server.data().find("users", "user_name", "drnofirst"));
    }

    // ---- helpers ----

    private Dialog openAppCodeDialog(LoginActivity login) {
        // The hidden app code dialog opens after repeated taps on the logo, and this helper relies
        // on eight taps; the newest dialog afterwards must be showing.
        for (int i = 0; i < 8; i++) {
            tap(login.findViewById(R.id.image_logo));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        // Fails with a cast or null error if the id is missing from the dialog or is not a
        // TextView.
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String latestDialogText(int id) {
        // Returns null while no dialog exists or the newest dialog lacks the view, so waitFor can
        // poll it until a reply arrives.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : ((android.widget.TextView) view).getText().toString();
    }

    private static Dialog shownDialog(String text) {
        // Returns the first dialog, in the order they were shown, that is still showing and
        // contains the text anywhere in its window, or null if none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (dialog.isShowing() && !found.isEmpty()) {
                return dialog;
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String value) {
        // Fails instead of typing into a hidden field, as a user could not type there.
        assertTrue("the field to type in is not shown", activity.findViewById(id).isShown());
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void clickRow(Activity activity, int position, int clickable) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The position must be below the adapter's item count before layout can bind that row.
        waitFor("row " + position, () -> list.getAdapter().getItemCount() > position);
        // Measuring and laying out at a fixed 1080 by 1920 creates the row's view holder so it can
        // be looked up and tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(clickable));
    }

    private Map<String, Object> lastMail() {
        List<Map<String, Object>> outbox = server.data().list("outbox");
        // Fails when nothing was sent, otherwise returns the last entry added to the outbox.
        assertNotEquals(0, outbox.size());
        return outbox.get(outbox.size() - 1);
    }

    private static File photo() throws IOException {
        // A 4 by 4 ARGB bitmap compressed to PNG in the app's cache dir gives the picker result a
        // real image file to upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
