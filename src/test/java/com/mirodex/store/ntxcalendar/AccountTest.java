/*
 * The account jobs as a user runs them from the app's start (UserBindDevice, menu Settings, then
 * UserSetup and the screens it leads to), against the store stand-in: log in, sign up, the
 * verification mail, a forgotten password, account info, name and password changes, closing the
 * account, log out, the token refresh, the terms pages and the feedback log; and the refusals the
 * server answers with.
 */
package com.mirodex.store.ntxcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirodex.store.ntxcalendar.rest.Login;
import com.mirodex.store.ntxcalendar.ui.login.AccountInfoFragment;
import com.mirodex.store.ntxcalendar.ui.login.CloseApplyFragment;
import com.mirodex.store.ntxcalendar.ui.login.CloseNoticeFragment;
import com.mirodex.store.ntxcalendar.ui.login.EmailVerifyFragment;
import com.mirodex.store.ntxcalendar.ui.login.ForgotPasswordFragment;
import com.mirodex.store.ntxcalendar.ui.login.LoginFragment;
import com.mirodex.store.ntxcalendar.ui.login.ModifyNameFragment;
import com.mirodex.store.ntxcalendar.ui.login.ModifyPasswordFragment;
import com.mirodex.store.ntxcalendar.ui.login.PasswordVerifyCodeFragment;
import com.mirodex.store.ntxcalendar.ui.login.ResetPasswordFragment;
import com.mirodex.store.ntxcalendar.ui.login.SignUpFragment;
import com.mirodex.store.ntxcalendar.ui.user.FeedbackFragment;
import com.mirodex.store.ntxcalendar.ui.user.MembershipFragment;
import com.mirodex.store.ntxcalendar.ui.user.PrivacyFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.host.PhoneRunner;
import standin.store.AccountRoutes;
import standin.store.StoreServer;

@RunWith(PhoneRunner.class)
public class AccountTest {

    @Test
    public void logInReturnsToSetupAsTheUserAndAWrongPasswordShowsWhy() throws Exception {
        TestApp app = launchToSetup();
        // The seeded e-mail with a wrong password makes the server refuse. The e-mail field keeps
        // its text, so the retry below retypes only the password.
        logIn(app, StoreServer.SEED_EMAIL, "not-the-password");
        // settleUntil is given a 5000 limit because the server's answer arrives after the tap, not
        // during it.
        assertTrue(app.screen.settleUntil(() -> "Wrong e-mail or password.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(app.page() instanceof LoginFragment);

        app.screen.type("tv_password", StoreServer.SEED_PASSWORD);
        app.screen.tap("btn_login");
        assertTrue(app.reaches(UserSetupFragment.class));
        assertEquals(StoreServer.SEED_NAME, text(app, "tv_login_info"));
        // The stored account must say user login too, not only the screen.
        assertTrue(savedAccount().isUserLogin());
    }

    @Test
    public void signUpMakesTheAccountAndShowsTheVerifyPage() throws Exception {
        // Holding the server lets the test check the accounts and mail it keeps, not only what the
        // screen shows.
        StoreServer server = TestApp.server();
        TestApp app = launchToSetup();
        signUp(app, "new@example.com", "Newbie", "new-pass");
        assertTrue(app.reaches(EmailVerifyFragment.class));
        assertEquals("new@example.com", text(app, "tv_email"));
        assertEquals("Newbie", AccountRoutes.of(server).username("new@example.com"));
        // Sign-up sends exactly one verification mail. The resend test counts from this to 2.
        assertEquals(1, mailsTo(server, "new@example.com"));
    }

    @Test
    public void signUpShowsWhyAnEmptyFieldOrATakenEmailIsRefused() throws Exception {
        TestApp app = launchToSetup();
        app.screen.tap(app.activity.getString(R.string.log_in));
        assertTrue(app.reaches(LoginFragment.class));
        app.screen.tap("tv_signup_account");
        assertTrue(app.reaches(SignUpFragment.class));
        // With every field empty, the form is refused before any server call, and the e-mail check
        // is the message shown.
        app.screen.tap("btn_signup");
        app.screen.settle();
        assertEquals(app.activity.getString(R.string.invalid_email), text(app, "tv_err"));

        // The seeded e-mail already exists, so the server refuses with the TAKEN text and the page
        // stays on SignUp.
        fillSignUp(app, StoreServer.SEED_EMAIL, "Someone", "some-pass");
        assertTrue(app.screen.settleUntil(() -> AccountRoutes.TAKEN.equals(text(app, "tv_err")), 5000));
        assertTrue(app.page() instanceof SignUpFragment);
    }

    @Test
    public void anAgreementShownWhenThePhoneIsTurnedClosesAndSignUpStays() throws Exception {
        TestApp app = launchToSetup();
        app.screen.tap(app.activity.getString(R.string.log_in));
        assertTrue(app.reaches(LoginFragment.class));
        app.screen.tap("tv_signup_account");
        assertTrue(app.reaches(SignUpFragment.class));
        app.screen.type("tv_email", "turn@example.com");
        app.screen.type("tv_username", "Turner");
        app.screen.type("tv_password", "turn-pass");
        app.screen.type("tv_confirm_password", "turn-pass");
        app.screen.tap("btn_signup");
        // The test waits for the first agreement dialog before turning the phone, so the turn
        // happens while the dialog is up.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("btn_agree") != null, 5000));
        // After the turn, the dialog must be gone and the sign-up form still on screen.
        app.screen.turn();
        assertTrue(app.screen.settleUntil(() -> app.screen.find("btn_agree") == null, 5000));
        assertNotNull(app.screen.find("btn_signup"));
    }

    @Test
    public void resendSendsTheVerificationMailAgain() throws Exception {
        StoreServer server = TestApp.server();
        TestApp app = launchToSetup();
        signUp(app, "again@example.com", "Again", "again-pass");
        assertTrue(app.reaches(EmailVerifyFragment.class));
        app.screen.tap("btn_resend");
        assertTrue(app.screen.settleUntil(() -> app.screen.find("tv_msg") != null, 5000));
        // Resend adds a second mail to the same address, so the count goes from 1 to 2.
        assertEquals(2, mailsTo(server, "again@example.com"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCodeAndAWrongCodeIsRefused() throws Exception {
        StoreServer server = TestApp.server();
        // The account is made directly on the server through Customer/New, so the test starts at
        // Login without going through sign-up.
        newAccount("forgot@example.com", "Forgetful", "old-pass");
        TestApp app = launchToSetup();
        app.screen.tap(app.activity.getString(R.string.log_in));
        assertTrue(app.reaches(LoginFragment.class));
        app.screen.tap("tv_forgot_password");
        assertTrue(app.reaches(ForgotPasswordFragment.class));
        app.screen.type("tv_email", "forgot@example.com");
        app.screen.tap("btn_send");
        assertTrue(app.reaches(PasswordVerifyCodeFragment.class));

        // A wrong code must bring up the WRONG_CODE text, found by that text, while the page stays
        // on PasswordVerifyCode.
        app.screen.type("tv_verify_code", "wrong");
        app.screen.tap("btn_verify");
        assertTrue(app.screen.settleUntil(() -> app.screen.find(AccountRoutes.WRONG_CODE) != null, 5000));
        assertTrue(app.page() instanceof PasswordVerifyCodeFragment);
        // back leaves the message, and the same code field takes the second try.
        app.screen.back();

        // lastCode gives the code the server most recently mailed to this address, so the reset
        // uses the real code.
        app.screen.type("tv_verify_code", AccountRoutes.of(server).lastCode("forgot@example.com"));
        app.screen.tap("btn_verify");
        assertTrue(app.reaches(ResetPasswordFragment.class));
        app.screen.type("tv_new_password", "new-pass");
        app.screen.type("tv_confirm_password", "new-pass");
        app.screen.tap("btn_confirm");
        // The reset ends on Login, and logging in with the new password proves the server stored
        // it.
        assertTrue(app.reaches(LoginFragment.class));

        app.screen.type("tv_email", "forgot@example.com");
        app.screen.type("tv_password", "new-pass");
        app.screen.tap("btn_login");
        assertTrue(app.reaches(UserSetupFragment.class));
        assertEquals("Forgetful", text(app, "tv_login_info"));
    }

    @Test
    public void accountInfoShowsTheEmailAndName() throws Exception {
        // The account is saved before launch because the app logs in with it as it starts.
        saveAccount(StoreServer.SEED_EMAIL, StoreServer.SEED_PASSWORD);
        TestApp app = launchToAccountInfo();
        assertEquals(StoreServer.SEED_EMAIL, text(app, "tv_email"));
        assertEquals(StoreServer.SEED_NAME, text(app, "tv_username"));
    }

    @Test
    public void modifyNameChangesItOnTheServer() throws Exception {
        StoreServer server = TestApp.server();
        // newAccount returns the e-mail, so it feeds saveAccount directly. A fresh account keeps
        // the seeded one unchanged for the other tests.
        saveAccount(newAccount("rename@example.com", "Old Name", "rename-pass"), "rename-pass");
        TestApp app = launchToAccountInfo();
        app.screen.tap("llh_username");
        assertTrue(app.reaches(ModifyNameFragment.class));
        app.screen.type("tv_username", "New Name");
        app.screen.tap("btn_confirm");
        assertTrue(app.reaches(AccountInfoFragment.class));
        assertEquals("New Name", text(app, "tv_username"));
        // The new name is checked on screen and also on the server.
        assertEquals("New Name", AccountRoutes.of(server).username("rename@example.com"));
    }

    @Test
    public void modifyPasswordLogsOutToLoginWhereBackAndTheNewPasswordWork() throws Exception {
        saveAccount(newAccount("repass@example.com", "Repass", "first-pass"), "first-pass");
        TestApp app = launchToAccountInfo();
        app.screen.tap("llh_modify_password");
        assertTrue(app.reaches(ModifyPasswordFragment.class));
        app.screen.type("tv_old_password", "first-pass");
        app.screen.type("tv_new_password", "second-pass");
        app.screen.type("tv_confirm_password", "second-pass");
        app.screen.tap("btn_confirm");
        // A password change ends the login: Login is shown and the stored account is no longer a
        // user login.
        assertTrue(app.reaches(LoginFragment.class));
        assertFalse(savedAccount().isUserLogin());

        // Login was reached from a page that is not its parent
        app.screen.back();
        // logIn must start from UserSetup, so this back both checks the back target and sets up
        // the login with the new password.
        assertTrue(app.reaches(UserSetupFragment.class));
        logIn(app, "repass@example.com", "second-pass");
        assertTrue(app.reaches(UserSetupFragment.class));
        assertEquals("Repass", text(app, "tv_login_info"));
    }

    @Test
    public void closingTheAccountRemovesItOnTheServerAndLogsOut() throws Exception {
        StoreServer server = TestApp.server();
        saveAccount(newAccount("close@example.com", "Closer", "close-pass"), "close-pass");
        TestApp app = launchToAccountInfo();
        app.screen.tap("tv_delete_account");
        assertTrue(app.reaches(CloseNoticeFragment.class));
        // The list of reasons appears after the page opens, so the test waits for one of them
        // before tapping it.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("The app is hard to use.") != null, 5000));
        // A reason, the agree box, delete and the confirming OK are each needed before the account
        // is closed.
        app.screen.tap("The app is hard to use.");
        app.screen.tap("btn_next");
        assertTrue(app.reaches(CloseApplyFragment.class));
        app.screen.tap("chk_agree");
        app.screen.tap("btn_delete");
        app.screen.tap("btn_ok");
        assertTrue(app.reaches(UserSetupFragment.class));
        // The account is gone from the server, the stored login has ended and setup shows
        // not_log_in.
        assertFalse(AccountRoutes.of(server).hasAccount("close@example.com"));
        assertFalse(savedAccount().isUserLogin());
        assertEquals(app.activity.getString(R.string.not_log_in), text(app, "tv_login_info"));
    }

    @Test
    public void aCloseNoteTypedBeforeLeavingTheAppStaysWhenComingBack() throws Exception {
        saveAccount(newAccount("note@example.com", "Noter", "note-pass"), "note-pass");
        TestApp app = launchToAccountInfo();
        app.screen.tap("tv_delete_account");
        assertTrue(app.reaches(CloseNoticeFragment.class));
        assertTrue(app.screen.settleUntil(() -> app.screen.find("Other reason") != null, 5000));
        app.screen.tap("Other reason");
        app.screen.type("ed_note", "Moving abroad");
        // home then backToApp takes the app to the background and brings it back, and the typed
        // note must survive this.
        app.screen.home();
        app.screen.backToApp();
        assertEquals("Moving abroad", text(app, "ed_note"));
        app.screen.tap("btn_next");
        assertTrue(app.reaches(CloseApplyFragment.class));
    }

    @Test
    public void logOutEndsTheUserLoginAndLogsInAsGuest() throws Exception {
        StoreServer server = TestApp.server();
        saveAccount(StoreServer.SEED_EMAIL, StoreServer.SEED_PASSWORD);
        TestApp app = launchToSetup();
        assertEquals(StoreServer.SEED_NAME, text(app, "tv_login_info"));
        app.screen.tap(app.activity.getString(R.string.log_out));
        app.screen.settle();
        app.screen.tap("btn_yes");
        // server.calls records each request as method plus path. Confirming the log-out must lead
        // to a guest login call.
        assertTrue(app.screen.settleUntil(() -> server.calls.contains("GET Shop/Guest"), 5000));
        // A further settle lets the guest answer be stored before the saved account is read.
        app.screen.settle();
        assertEquals(Account.LoginType.Guest, savedAccount().getLoginType());
        assertEquals(app.activity.getString(R.string.not_log_in), text(app, "tv_login_info"));
    }

    @Test
    public void tokenRefreshKeepsTheNewTokenAndRefreshToken() throws Exception {
        StoreServer server = TestApp.server();
        // Logs in over HTTP to get a real token and refresh token, which are then stored as if an
        // earlier run of the app had saved them.
        JsonObject login = post(server, "Shop/Login", "{\"email\":\"" + StoreServer.SEED_EMAIL
                + "\",\"password\":\"" + StoreServer.SEED_PASSWORD + "\",\"sn\":\"\"}");
        String refreshToken = login.get("refreshToken").getAsString();
        Context context = RuntimeEnvironment.getApplication();
        Account account = Account.createInstance(context);
        account.setEmail(StoreServer.SEED_EMAIL);
        account.setPassword(StoreServer.SEED_PASSWORD);
        // syncValue takes the token fields from the same login answer, parsed as Login.Response.
        account.syncValue(new Gson().fromJson(login, Login.Response.class));
        account.sharedPreference_save(context);

        TestApp app = TestApp.launchPastLogo();
        // The refresh call is checked right after launch, so it must happen during the app's
        // start.
        assertTrue(server.calls.contains("POST Shop/RefreshToken"));
        // The test waits for the stored refresh token to change, since the refresh answer is
        // handled after the call.
        assertTrue(app.screen.settleUntil(() -> !refreshToken.equals(savedAccount().getRefreshToken()), 5000));
        Account saved = savedAccount();
        // The access token is replaced as well, not just the refresh token.
        assertNotEquals(login.get("token").getAsString(), saved.getToken());
        // the refresh token kept is the one the server holds now
        assertEquals(1, post(server, "Shop/RefreshToken", "{\"refreshToken\":\"" + saved.getRefreshToken() + "\"}")
                .get("result").getAsInt());
    }

    @Test
    public void privacyAndMembershipTermsShowTheirPages() throws Exception {
        TestApp app = launchToSetup();
        // Each terms item opens its own page, which loads a packaged HTML asset into its WebView,
        // and back returns to UserSetup between the two.
        app.screen.tap("llh_privacy_policy");
        assertTrue(app.reaches(PrivacyFragment.class));
        assertAssetShown(app, "privacy_en_us.html");
        app.screen.back();
        assertTrue(app.reaches(UserSetupFragment.class));
        app.screen.tap("llh_terms_mempber");
        assertTrue(app.reaches(MembershipFragment.class));
        assertAssetShown(app, "membership_en_us.html");
    }

    @Test
    public void feedbackSendsTheNewestLogWithThePhoneAndDeviceInfo() throws Exception {
        StoreServer server = TestApp.server();
        TestApp app = launchToSetup();
        app.screen.tap("llh_upload_log");
        assertTrue(app.reaches(FeedbackFragment.class));
        app.screen.type("edit_detail", "The calendar did not update.");
        app.screen.tap("btn_send");
        // The upload is checked on the server's log list, which fills only after the send
        // finishes.
        assertTrue(app.screen.settleUntil(() -> !AccountRoutes.of(server).appLogs.isEmpty(), 5000));
        AccountRoutes.AppLog log = AccountRoutes.of(server).appLogs.get(0);
        // The parameter is a semicolon-separated line of phone and device fields that includes
        // Build.MODEL. The assertion message shows the whole line if a check fails.
        assertTrue(log.parameter, log.parameter.startsWith("0.0.48;Android;VANILLA_ICE_CREAM;"));
        assertTrue(log.parameter, log.parameter.contains(Build.MODEL + ";P7320E;"));
        // The message starts as a JSON array of objects and must carry the detail the user typed.
        assertTrue(log.message, log.message.startsWith("[{\""));
        assertTrue(log.message, log.message.contains("The calendar did not update."));
        String sent = app.activity.getString(R.string.send_success);
        // The send_success text must appear once the upload has been answered.
        assertTrue(app.screen.settleUntil(() -> app.screen.find(sent) != null, 5000));
    }

    // ------------------------------------------------------------------ helpers

    /** The app past its logo, on UserSetup, reached as a user does: the settings item of the device page. */
    private static TestApp launchToSetup() throws Exception {
        TestApp app = TestApp.launchPastLogo();
        // Cancel is tapped first so the settings icon on the device page can then be tapped.
        app.screen.tap("Cancel");
        app.screen.tap("ib_settings");
        assertTrue(app.reaches(UserSetupFragment.class));
        return app;
    }

    /** The app, logged in from the saved account, on AccountInfo (UserSetup's edit icon). */
    private static TestApp launchToAccountInfo() throws Exception {
        TestApp app = launchToSetup();
        // The edit icon is found by the text of its string resource.
        app.screen.tap(app.activity.getString(R.string.edit));
        assertTrue(app.reaches(AccountInfoFragment.class));
        return app;
    }

    /** From UserSetup: its log-in button, then the login page's fields and button. */
    private static void logIn(TestApp app, String email, String password) throws Exception {
        app.screen.tap(app.activity.getString(R.string.log_in));
        assertTrue(app.reaches(LoginFragment.class));
        app.screen.type("tv_email", email);
        app.screen.type("tv_password", password);
        app.screen.tap("btn_login");
    }

    /** From UserSetup to SignUp, the fields filled and both agreements accepted. */
    private static void signUp(TestApp app, String email, String name, String password) throws Exception {
        app.screen.tap(app.activity.getString(R.string.log_in));
        assertTrue(app.reaches(LoginFragment.class));
        app.screen.tap("tv_signup_account");
        assertTrue(app.reaches(SignUpFragment.class));
        fillSignUp(app, email, name, password);
    }

    private static void fillSignUp(TestApp app, String email, String name, String password) throws Exception {
        app.screen.type("tv_email", email);
        app.screen.type("tv_username", name);
        app.screen.type("tv_password", password);
        app.screen.type("tv_confirm_password", password);
        app.screen.tap("btn_signup");
        // Two agreements appear in turn after the sign-up tap. Each must show before it is
        // accepted, and the settle lets the next one appear.
        for (int agreement = 0; agreement < 2; agreement++) {
            assertTrue(app.screen.settleUntil(() -> app.screen.find("btn_agree") != null, 5000));
            app.screen.tap("btn_agree");
            app.screen.settle();
        }
    }

    private static void assertAssetShown(TestApp app, String asset) throws Exception {
        WebView page = (WebView) app.screen.find("wv");
        assertEquals("file:///android_asset/" + asset, shadowOf(page).getLastLoadedUrl());
        try (InputStream in = app.activity.getAssets().open(asset)) {
            // The asset is also opened and must be non-empty, so a right URL to a missing or empty
            // file still fails.
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    private static String text(TestApp app, String id) {
        // Fails with an exception if the view with that id is not a TextView.
        return String.valueOf(((TextView) app.screen.find(id)).getText());
    }

    private static int mailsTo(StoreServer server, String email) {
        int count = 0;
        // Counts every mail in the outbox addressed to this e-mail.
        for (AccountRoutes.Mail mail : AccountRoutes.of(server).outbox) if (mail.to.equals(email)) count++;
        return count;
    }

    /** The account the app keeps, as it saved it. */
    private static Account savedAccount() {
        return Account.createInstance(RuntimeEnvironment.getApplication());
    }

    /** A user who logged in on this phone before; the app logs in with it at its start. */
    private static void saveAccount(String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        Account account = Account.createInstance(context);
        account.setEmail(email);
        account.setPassword(password);
        // Only the e-mail and password are stored here, unlike the token refresh test, which also
        // stores a login answer.
        account.sharedPreference_save(context);
    }

    /** An account made on the server (as a sign-up does); gives its e-mail. */
    private static String newAccount(String email, String name, String password) throws Exception {
        // The values are joined into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        JsonObject answer = post(TestApp.server(), "Customer/New", "{\"pJson\":[{\"email\":\"" + email
                + "\",\"username\":\"" + name + "\",\"password\":\"" + password + "\"}]}");
        // The whole answer is the assertion message, so a refusal shows the server's reply.
        assertEquals(answer.toString(), 1, answer.get("result").getAsInt());
        return email;
    }

    private static JsonObject post(StoreServer server, String path, String json) throws Exception {
        // A plain POST of JSON to the server's base URL plus the path.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, which fails the test. The answer must be a
        // JSON object, or getAsJsonObject throws.
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
