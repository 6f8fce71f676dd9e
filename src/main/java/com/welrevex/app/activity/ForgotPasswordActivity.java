/*
 * Lets the user ask for a password reset by email. A click on Send validates the typed address and
 * checks for a connection. It then stores the trimmed address under "email" in requestParams and
 * posts that object's JSON string through the API service. A parsed reply with success 1 shows the
 * server message, waits two seconds on a background thread, then opens the login screen and
 * finishes this one; any other parsed reply shows its message as an error. A reply with no parsed
 * body is read from its raw error body, and a network failure shows a generic toast.
 */
package com.welrevex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import com.welrevex.app.R;
import com.welrevex.app.progress.ProgressHelper;
import com.welrevex.app.model.ApiStatus;
import com.welrevex.app.model.forgotpassword.ForgotPasswordResponse;
import com.welrevex.app.network.api.ApiClient;
import com.welrevex.app.util.AppUtils;
import com.welrevex.app.util.ConnectionChecker;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import retrofit2.Call;

/**
 * Used to display ForgotPasswordActivity.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onClick tells the two buttons apart by comparing the clicked view's reference with these
     * fields, since this activity is the listener for both.
     */
    private Button backButton, sendButton;

    private EditText emailInput;

    /**
     * parameters object of request call
     */
    JSONObject requestParams = new JSONObject();

    /**
     * {@link ProgressHelper} used to show loader for API call
     **/
    final ProgressHelper progressHelper = new ProgressHelper();

    /**
     * This method is used to initialize UI components
     */
    @Override
    protected void initViews() {
        // The ids must exist in the layout returned by getLayoutId, or findViewById returns null
        // and the listener call fails.
        backButton = (Button) findViewById(R.id.activity_forgot_password_btnGoBack);
        backButton.setOnClickListener(this);

        sendButton = (Button) findViewById(R.id.activity_forgot_password_btnSend);
        sendButton.setOnClickListener(this);

        emailInput = (EditText) findViewById(R.id.activity_forgot_pass_etEmailAddress);
    }


    /**
     * This method is used to handle click events
     *
     * @param v which is clicked of {@link View}
     */
    @Override
    public void onClick(View v) {
        // Opens a fresh login screen instead of returning to an earlier one, and finish removes
        // this screen from the back stack.
        if (v == backButton) {
            startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
            finish();
        }
        if (v == sendButton) {
            if (validateEmail(v)) {
                // Nothing is sent when ConnectionChecker reports no connection; validation runs
                // first, so messages about a bad address take priority.
                if (ConnectionChecker.isOnline(this, true, true , true)) {
                    try {
                        // put replaces any earlier "email" value in the shared requestParams, so a
                        // second attempt sends only the newest address; if put throws, the request
                        // still goes out with whatever the object held before.
                        requestParams.put("email", emailInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    forgotPasswordApiCall(v);
                }
            }
        }
    }

    /**
     * This method returns layout id {@link R.layout}
     *
     * @return Activity layout id
     */
    @Override
    protected int getLayoutId() {

        // Besides the ids used in initViews, this layout must hold coordinateLayout, which
        // showSnackbar anchors to.
        return R.layout.activity_forgot_password;
    }

    /**
     * Keeps the soft keyboard hidden when the screen opens.
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies after BaseActivity's onCreate, so the keyboard stays down until the user taps
        // the email field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * This API is used to forgot password
     */
    public void forgotPasswordApiCall(final View v) {
        // The loader shown here is dismissed first thing in both onResponse and onFailure, so it
        // never outlives the request.
        progressHelper.show(ForgotPasswordActivity.this);
        ApiClient.getService().forgotPassword(requestParams.toString()).enqueue(new Callback<ForgotPasswordResponse>() {

            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                progressHelper.dismiss();
                // With no parsed body, the else branch reads the raw body from response.errorBody() and
                // looks in its "settings" object for a message.
                ForgotPasswordResponse forgotPasswordResponse = response.body();
                if (forgotPasswordResponse != null) {
                    // Only success equal to 1 counts as success; any other value, such as 0, takes
                    // the error branch below with the server's message.
                    if (forgotPasswordResponse.getSettings().getSuccess() == 1) {
                        // The same helper is called with its flag false here and true in the
                        // unsuccessful branch.
                        AppUtils.showMessage(ForgotPasswordActivity.this, v, forgotPasswordResponse.getSettings().getMessage(), "", "", false, null);
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The 2000 ms pause lets the message be read before the screen
                                    // changes; the finally block opens login even if the sleep is
                                    // interrupted.
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    Intent i = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        };
                        thread.start();
                    } else {
                        AppUtils.showMessage(ForgotPasswordActivity.this, v, forgotPasswordResponse.getSettings().getMessage(), "", "", true, null);
                    }
                } else
                {
                    // Stays null when the body cannot be read or parsed, and then the generic error
                    // is shown, as for a body without "settings".
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.errorBody().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A "settings" object whose success is not 0 passes this check but shows
                    // nothing, since only success 0 reaches showSnackbar.
                    if (jsonObject!=null && jsonObject.optJSONObject("settings")!=null){
                        Gson gson = new Gson();
                        // Gson maps just the "settings" object onto ApiStatus to read its success
                        // flag and message.
                        ApiStatus temp = gson.fromJson(jsonObject.optJSONObject("settings").toString(),ApiStatus.class);
                        if (temp!=null){
                            if (temp.getSuccess()==0){
                                showSnackbar(temp.getMessage());
                            }
                        }
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.alert_some_error), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                progressHelper.dismiss();
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.alert_some_error), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Used to validate email
     *
     * @return true if the email is valid, otherwise shows a message and returns false
     */
    public boolean validateEmail(View v) {
        // Trimming first means a field holding only spaces, such as "   ", has length 0 and gets
        // the enter-email message.
        if (emailInput.getText().toString().trim().length() == 0) {
            AppUtils.showMessage(ForgotPasswordActivity.this, v, getString(R.string.enter_email), "", "", true, this);
            return false;
        }

        // Runs only for non-empty input, so each attempt shows at most one of the two messages.
        if (!AppUtils.isValidEmail(emailInput.getText().toString().trim())) {
            AppUtils.showMessage(ForgotPasswordActivity.this, v, getString(R.string.enter_valid_email), "", "", true, this);
            return false;
        }
        return true;
    }
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinateLayout), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // Colours the snackbar view red so server errors stand out from the plain messages shown
        // through AppUtils.
        sbView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
        snackbar.show();
    }
}
