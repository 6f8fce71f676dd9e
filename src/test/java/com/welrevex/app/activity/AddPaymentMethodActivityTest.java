/*
 * Tests the add payment method screen against a MockWebServer whose dispatcher answers by path
 * from a map. By default that map serves the currency and bank lists, and every other call gets
 * 404 unless a test adds an answer. Each test starts the screen and waits until both spinners have
 * adapters. It then drives the form and checks the snackbar text, which layouts are visible, the
 * requests the server recorded and the next activity started.
 */
package com.welrevex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.welrevex.app.R;
import com.welrevex.app.ScreenTest;
import com.welrevex.app.util.Preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class AddPaymentMethodActivityTest extends ScreenTest {

    /**
     * Maps a path to its JSON body. The dispatcher reads the map on every request, so a test can
     * change an answer in the middle of a run.
     */
    private final Map<String, String> answers = new HashMap<>();

    private AddPaymentMethodActivity activity;

    @Before
    public void answerByPath() {
        // Two currencies: NGN at position 0 and BTC at 1, so NGN is selected by default and
        // setSelection(1) picks BTC.
        answers.put("/api/currencies", "{\"settings\":{\"success\":1},\"data\":[{\"id\":\"c1\",\"currencyname\":\"NGN\"},{\"id\":\"c2\",\"currencyname\":\"BTC\"}]}");
        // Bank b1 has code 011 and jochebed code J1, the values the lookup test expects when the
        // first bank is selected.
        answers.put("/api/banks", "{\"settings\":{\"success\":1},\"data\":[{\"id\":\"b1\",\"name\":\"First\",\"code\":\"011\",\"jochebedCode\":\"J1\"},"
                + "{\"id\":\"b2\",\"name\":\"Second\",\"code\":\"044\",\"jochebedCode\":\"J2\"}]}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getPath());
                // Any other path, such as a lookup before a test adds its answer, gets an empty
                // 404 answer.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(AddPaymentMethodActivity.class).setup().get();
        // Waits until both spinners have an adapter, which marks both lists as loaded, or until
        // idleUntil's 10 seconds run out.
        idleUntil(() -> spinner(R.id.activity_add_payment_method_spBankList).getAdapter() != null
                && spinner(R.id.activity_add_payment_method_spCurrency).getAdapter() != null);
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Takes recorded requests in arrival order until one has this path, skipping the list calls.
     * It blocks if no such request ever arrived.
     */
    private RecordedRequest request(String path) throws InterruptedException {
        RecordedRequest request = server.takeRequest();
        while (!request.getPath().equals(path)) {
            request = server.takeRequest();
        }
        return request;
    }

    private void save() {
        activity.findViewById(R.id.activity_add_payment_method_btnSave).performClick();
    }

    @Test
    public void loadsBothListsAndSwapsToTheWalletForBtc() throws Exception {
        start();
        // Position 0 of each answer is selected by default: NGN and First.
        assertEquals("NGN", spinner(R.id.activity_add_payment_method_spCurrency).getSelectedItem());
        assertEquals("First", spinner(R.id.activity_add_payment_method_spBankList).getSelectedItem());
        // With NGN selected, the bank account fields are shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_add_payment_method_llNairaAccount).getVisibility());

        spinner(R.id.activity_add_payment_method_spCurrency).setSelection(1);
        // Idles so the posted selection callback runs before the layout is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_add_payment_method_llBtcAddress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_add_payment_method_llNairaAccount).getVisibility());
        // With BTC selected and no wallet address typed, save stops at the wallet address check.
        save();
        assertEquals(activity.getString(R.string.enter_wallet_address), snackbarText(activity));
    }

    @Test
    public void emptyBankListLoadsWithNoBank() throws Exception {
        // An empty data array still loads, and the bank spinner then has no rows.
        answers.put("/api/banks", "{\"settings\":{\"success\":1},\"data\":[]}");
        start();
        assertEquals(0, spinner(R.id.activity_add_payment_method_spBankList).getCount());
    }

    @Test
    public void lookupFillsTheAccountNameOrShowsTheRefusal() throws Exception {
        // The screen reads this stored token for the lookup header, which is checked for t1 below.
        Preferences.getInstance().putString("TOKEN", "t1");
        answers.put("/api/resolve_account", "{\"settings\":{\"success\":1},\"data\":{\"accountName\":\"Ann Bee\"}}");
        start();
        field(R.id.activity_add_payment_method_etAccountNumber).setText("0123456789");
        // Pressing the done key on the account number field starts the lookup.
        field(R.id.activity_add_payment_method_etAccountNumber).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The account name field fills from data.accountName once the answer arrives.
        idleUntil(() -> field(R.id.activity_add_payment_method_etAccountName).length() > 0);
        assertEquals("Ann Bee", field(R.id.activity_add_payment_method_etAccountName).getText().toString());
        RecordedRequest lookup = request("/api/resolve_account");
        assertEquals("t1", lookup.getHeader("token"));
        JSONObject sent = new JSONObject(lookup.getBody().readUtf8());
        // The body carries the typed number plus the selected bank's two codes, which are 011 and
        // J1 for First.
        assertEquals("0123456789", sent.getString("account_number"));
        assertEquals("011", sent.getString("bank_code"));
        assertEquals("J1", sent.getString("jochebed_code"));

        // Changing the map now makes the next lookup fail with success 0 and a message.
        answers.put("/api/resolve_account", "{\"settings\":{\"success\":0,\"message\":\"Account not found\"}}");
        // Picking the second bank runs the lookup again with the number already typed, and the
        // refusal's message becomes the snackbar text.
        spinner(R.id.activity_add_payment_method_spBankList).setSelection(1);
        idleUntil(() -> "Account not found".equals(snackbarText(activity)));
        assertEquals("Account not found", snackbarText(activity));
    }

    @Test
    public void saveChecksStopAtTheFirstFailure() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes ConnectionChecker report offline, so the screen shows the no
        // internet toast when it starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(AddPaymentMethodActivity.class).setup().get();
        assertEquals(activity.getString(R.string.alert_no_internet), ShadowToast.getTextOfLatestToast());
        save();
        // With no currencies loaded, the first check that fails is the missing currency.
        assertEquals(activity.getString(R.string.select_any_currency), snackbarText(activity));
        // No request reached the server: the offline start made no call, and save stopped at its
        // first check.
        assertEquals(0, server.getRequestCount());

        // Restores a connected Wi-Fi network so that the next start loads both lists.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        start();
        save();
        assertEquals(activity.getString(R.string.enter_account_number), snackbarText(activity));
        // " 12345 " is refused as not valid, while "123456" below passes and the checks move on to
        // the account name.
        field(R.id.activity_add_payment_method_etAccountNumber).setText(" 12345 ");
        save();
        assertEquals(activity.getString(R.string.enter_valid_account_number), snackbarText(activity));
        field(R.id.activity_add_payment_method_etAccountNumber).setText("123456");
        // A name made only of a space counts as missing.
        field(R.id.activity_add_payment_method_etAccountName).setText(" ");
        save();
        assertEquals(activity.getString(R.string.enter_account_name), snackbarText(activity));
    }

    @Test
    public void saveThatSucceedsOpensSignInAfterItsWait() throws Exception {
        // User id 7 is stored so that the userId in the save body can be checked.
        Preferences.getInstance().setUserId("7");
        answers.put("/api/add_payment_method", "{\"settings\":{\"success\":1,\"message\":\"Payment method added\"}}");
        start();
        field(R.id.activity_add_payment_method_etAccountNumber).setText("0123456789");
        field(R.id.activity_add_payment_method_etAccountName).setText("Ann Bee");
        // Turning the toggle on makes isDefault "1" in the body.
        activity.findViewById(R.id.activity_add_payment_method_tgl_btn_checkbox).performClick();
        save();
        idleUntil(() -> "Payment method added".equals(snackbarText(activity)));
        // The success message shows first, and the screen stays open for a wait before it leaves.
        assertFalse(activity.isFinishing());
        // idleUntil keeps running the looper, which lets the delayed close run, until the activity
        // is finishing.
        idleUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RecordedRequest saved = request("/api/add_payment_method");
        // Comparing the two JSONObject texts checks every key and value. The unused fields go as
        // empty strings, and c1 and b1 are the default first entries.
        assertEquals(new JSONObject("{\"accountName\":\"Ann Bee\",\"accountNumber\":\"0123456789\",\"userId\":\"7\",\"bankId\":\"b1\","
                + "\"isDefault\":\"1\",\"paymentMethodId\":\"\",\"walletAddress\":\"\",\"currencyId\":\"c1\"}").toString(),
                new JSONObject(saved.getBody().readUtf8()).toString());
    }

    @Test
    public void skipOpensSignIn() throws Exception {
        start();
        // Skip in the toolbar opens sign-in and closes this screen without saving.
        activity.findViewById(R.id.toolbar_btnSkip).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
