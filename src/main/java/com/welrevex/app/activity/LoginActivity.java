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
import com.welrevex.app.model.LoginRequest;
import com.welrevex.app.model.login.LoginResponse;
import com.welrevex.app.network.api.ApiClient;
import com.welrevex.app.util.AppUtils;
import com.welrevex.app.util.ConnectionChecker;
import com.welrevex.app.util.Preferences;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import retrofit2.Call;

/**
 * This class used for the Login screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Application button to display RegisterNow screen
     */
    private Button registerButton;

    /**
     * Application button to display ForgotPasswordScreen screen
     */
    private Button forgotPasswordButton;

    /**
     * Application button to display HomeScreen screen
     */
    private Button signInButton;

    /**
     * Application EditText where user can add Email Address
     */
    private EditText emailInput;

    /**
     * Application EditText where user can add Password
     */
    private EditText passwordInput;

    /**
     * LoginRequest object holding user email and password
     */
    private LoginRequest loginRequest;

    /**
     * {@link ProgressHelper} used to show loader
     **/
    final ProgressHelper progressHelper = new ProgressHelper();


    /**
     * This method is used to init views
     */
    @Override
    protected void initViews() {
        registerButton = (Button) findViewById(R.id.activity_login_btnRegisterNow);
        registerButton.setOnClickListener(this);

        forgotPasswordButton = (Button) findViewById(R.id.activity_login_btnForgotPassword);
        forgotPasswordButton.setOnClickListener(this);

        signInButton = (Button) findViewById(R.id.activity_login_btnSignin);
        signInButton.setOnClickListener(this);

        emailInput = (EditText) findViewById(R.id.activity_login_etUserEmail);
        passwordInput = (EditText) findViewById(R.id.activity_login_etPassword);
    }

    /**
     * This method is used to handle View click event
     *
     * @param v which is clicked of {@link View}
     */
    @Override
    public void onClick(View v) {
        // Register and forgot-password open on top without finishing, so back returns here.
        if (v == registerButton) {
            startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
        }

        if (v == forgotPasswordButton) {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
        }

        if (v == signInButton) {
            if (validateInputs(v)) {
                if (ConnectionChecker.isOnline(this, true, true, true)) {
                    // Both values are trimmed, matching the checks in validateInputs, so leading
                    // and trailing spaces in the password are dropped.
                    createLoginRequest(emailInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                    loginApiCall(v);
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
        return R.layout.activity_login;
    }

    /**
     * Keeps the soft keyboard hidden when the screen opens.
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    /**
     * This method is used to create the Login object
     *
     * @param email    is email of {@link String} representing of user email
     * @param password is password of {@link String} representing of user password
     */
    private void createLoginRequest(String email, String password) {
        String deviceId = AppUtils.getDeviceId();
        // Every request carries the device id and the fixed platform value "Android".
        loginRequest = new LoginRequest(email, password, deviceId, "Android");
    }

    /**
     * This API is use for login of user into the application
     */
    public void loginApiCall(final View v) {
        progressHelper.show(LoginActivity.this);
        // loginRequest must already be built. onClick builds it just before this call.
        ApiClient.getService().login(loginRequest).enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressHelper.dismiss();
                LoginResponse loginResponse = response.body();
                if (loginResponse != null) {
                    // Only success == 1 logs in. Any other value shows the server message with the
                    // error flag set.
                    if (loginResponse.getSettings().getSuccess() == 1) {
                        // The admin notice entry is cleared on every successful login.
                        AppUtils.removePreference("adminNotice");
                        // The user id and these keys are what HomeActivity reads for the session,
                        // the drawer header and the tip menu entry.
                        Preferences.getInstance().setUserId(loginResponse.getData().getId());
                        Preferences.getInstance().putString("USER_EMAIL", loginResponse.getData().getEmail());
                        Preferences.getInstance().putString("USER_NAME", loginResponse.getData().getUsername());
                        Preferences.getInstance().putString("UNIQUE_NAME", loginResponse.getData().getUniqueName());
                        Preferences.getInstance().putString("USER_IMAGE", loginResponse.getData().getProfileimage());
                        Preferences.getInstance().putString("NOTIFICATION", String.valueOf(loginResponse.getData().getPushnotification()));
                        Preferences.getInstance().putBoolean("PREFERENCE_IS_BTC_ADDRESS_GENERATE", loginResponse.getData().isBtcAddressGenerate());
                        Preferences.getInstance().putString("PREFERENCE_BTC_ADDRESS_GENERATE", loginResponse.getData().getBtcAddress());
                        Preferences.getInstance().putString("TOKEN", loginResponse.getData().getToken());
                        Preferences.getInstance().putString("is_send_tip", loginResponse.getData().isSendTip());
                        // Applied after all puts so the values are written together before the
                        // home screen opens.
                        Preferences.getInstance().apply();
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // Finishing removes login from the back stack, so back from home does not
                        // return here.
                        finish();
                    } else {
                        AppUtils.showMessage(LoginActivity.this, v, loginResponse.getSettings().getMessage(), "", "", true, null);
                    }
                } else {
                    // Stays null when the raw body cannot be read or parsed, and then the generic
                    // error is shown, as for a body without "settings". Only success 0 in
                    // "settings" produces a snackbar.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.errorBody().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject!=null && jsonObject.optJSONObject("settings")!=null){
                        Gson gson = new Gson();
                        ApiStatus temp = gson.fromJson(jsonObject.optJSONObject("settings").toString(),ApiStatus.class);
                        if (temp!=null){
                            if (temp.getSuccess()==0){
                                showSnackbar(temp.getMessage());
                            }
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.alert_some_error), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Request-level failure with no server answer: only the generic error text is
                // shown.
                progressHelper.dismiss();
                Toast.makeText(LoginActivity.this, getString(R.string.alert_some_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Used to validate email and password
     *
     * @return true if the inputs are valid, otherwise shows a message and returns false
     */
    public boolean validateInputs(View v) {
        // Checks run in order (empty email, email format, empty password) and stop at the first
        // failure, so only one message is shown.
        if (emailInput.getText().toString().trim().length() == 0) {
            AppUtils.showMessage(LoginActivity.this, v, getString(R.string.enter_email), "", "", true, this);
            return false;
        }

        if (!AppUtils.isValidEmail(emailInput.getText().toString().trim())) {
            AppUtils.showMessage(LoginActivity.this, v, getString(R.string.enter_valid_email), "", "", true, this);
            return false;
        }

        if (passwordInput.getText().toString().trim().length() == 0) {
            AppUtils.showMessage(LoginActivity.this, v, getString(R.string.enter_password), "", "", true, this);
            return false;
        }
        return true;
    }

    /**
     * The layout must contain a view with id coordinateLayout. The red background marks the
     * message as an error.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinateLayout), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
        snackbar.show();
   }
}
