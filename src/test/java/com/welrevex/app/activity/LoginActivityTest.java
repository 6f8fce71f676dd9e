/*
 * Covers sign-in. start builds the screen and fills the email and password, and signIn presses the
 * button. Responses come from the mock server, queued with answer or enqueue. Tests check the JSON
 * body sent, the session values written to Preferences, the snackbar or toast for each kind of
 * failure, and which screen opens next.
 */
package com.welrevex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welrevex.app.R;
import com.welrevex.app.ScreenTest;
import com.welrevex.app.util.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

public class LoginActivityTest extends ScreenTest {

    /**
     * Filling the fields does not submit, so a test can change them and call signIn again on the
     * same screen.
     */
    private LoginActivity start(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_login_etUserEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.activity_login_etPassword)).setText(password);
        return activity;
    }

    private void signIn(LoginActivity activity) {
        activity.findViewById(R.id.activity_login_btnSignin).performClick();
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        answer(200, "{\"settings\":{\"success\":1,\"message\":\"ok\"},\"data\":{\"id\":\"7\",\"email\":\"a@b.co\","
                + "\"username\":\"Ann\",\"token\":\"t1\",\"isSendTip\":\"Active\",\"pushnotification\":1}}");
        LoginActivity activity = start(" a@b.co ", " pw ");
        signIn(activity);
        // The screen finishing marks the end of the successful flow; only after it are the request
        // and preferences read.
        idleUntil(activity::isFinishing);

        JSONObject sent = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("a@b.co", sent.getString("email"));
        assertEquals("pw", sent.getString("password"));
        // deviceType is added by the screen, not typed by the user.
        assertEquals("Android", sent.getString("deviceType"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Preferences preferences = Preferences.getInstance();
        assertEquals("7", preferences.getString("USERID", ""));
        assertEquals("t1", preferences.getString("TOKEN", ""));
        assertEquals("Active", preferences.getString("is_send_tip", ""));
        assertEquals("Ann", preferences.getString("USER_NAME", ""));
        // pushnotification is the number 1 in the response but is stored as the string "1".
        assertEquals("1", preferences.getString("NOTIFICATION", ""));
    }

    @Test
    public void checksStopAtTheFirstFailure() {
        // The checks run in order: email present, then email valid, then password not blank. Each
        // click shows only the first failing message, and none of the three sends a request.
        LoginActivity activity = start("", "");
        signIn(activity);
        assertEquals(activity.getString(R.string.enter_email), snackbarText(activity));
        ((EditText) activity.findViewById(R.id.activity_login_etUserEmail)).setText("not-an-email");
        signIn(activity);
        assertEquals(activity.getString(R.string.enter_valid_email), snackbarText(activity));
        ((EditText) activity.findViewById(R.id.activity_login_etUserEmail)).setText("a@b.co");
        ((EditText) activity.findViewById(R.id.activity_login_etPassword)).setText("  ");
        signIn(activity);
        assertEquals(activity.getString(R.string.enter_password), snackbarText(activity));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusalShowsTheServerMessage() throws Exception {
        answer(200, "{\"settings\":{\"success\":0,\"message\":\"Wrong password\"}}");
        LoginActivity activity = start("a@b.co", "bad");
        signIn(activity);
        idleUntil(() -> "Wrong password".equals(snackbarText(activity)));
        assertEquals("Wrong password", snackbarText(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void errorBodyShowsARedSnackbar() throws Exception {
        // Even with HTTP 400, a body that carries settings shows its message in a red snackbar
        // instead of the generic toast.
        answer(400, "{\"settings\":{\"success\":0,\"message\":\"Missing field(s): email\"}}");
        LoginActivity activity = start("a@b.co", "pw");
        signIn(activity);
        idleUntil(() -> snackbar(activity) != null);
        assertEquals("Missing field(s): email", snackbarText(activity));
        assertTrue(isRed(snackbar(activity)));
    }

    @Test
    public void failedRequestShowsTheGenericError() throws Exception {
        // DISCONNECT_AT_START drops the connection without any response, so the request itself
        // fails. The generic alert_some_error toast then appears and no screen is started.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        LoginActivity activity = start("a@b.co", "pw");
        signIn(activity);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.alert_some_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registerOpensSignUp() {
        LoginActivity activity = start("", "");
        activity.findViewById(R.id.activity_login_btnRegisterNow).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
