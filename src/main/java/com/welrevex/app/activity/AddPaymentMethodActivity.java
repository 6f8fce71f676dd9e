/*
 * Collects a payout method, either a bank account or a BTC wallet address, posts it to the server
 * and then moves on to the login screen. initViews wires the fields and, when online, fetches the
 * currency and bank lists. The spinner listeners store the chosen ids and codes in fields that the
 * validators and savePaymentInfo read later. For bank accounts, verifyAccount sends the account
 * number with the chosen bank's codes and fills the account name from the reply. On save, the
 * current currency decides which validator runs before submitPayment sends the PaymentRequest.
 */
package com.welrevex.app.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.welrevex.app.R;
import com.welrevex.app.adapter.BankAdapter;
import com.welrevex.app.adapter.CurrencyAdapter;
import com.welrevex.app.progress.ProgressHelper;
import com.welrevex.app.model.account.AccountInfoResponse;
import com.welrevex.app.model.bank.BankListResponse;
import com.welrevex.app.model.currency.CurrencyListResponse;
import com.welrevex.app.model.payment.PaymentResponse;
import com.welrevex.app.model.PaymentRequest;
import com.welrevex.app.model.ApiStatus;
import com.welrevex.app.network.api.ApiClient;
import com.welrevex.app.util.ConnectionChecker;
import com.welrevex.app.util.Preferences;
import com.welrevex.app.util.AppUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import retrofit2.Call;

public class AddPaymentMethodActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last currency list from the server; the currency listener indexes its data by spinner
     * position, so it has to match the adapter set on currencySpinner.
     */
    CurrencyListResponse currencyResponse;
    /**
     * Last bank list from the server, indexed by spinner position in the bank listener in the same
     * way.
     */
    BankListResponse bankResponse;
    CurrencyAdapter currencyAdapter;
    private BankAdapter bankAdapter;
    private Spinner currencySpinner;
    private Button saveButton, skipButton;
    private EditText accountNameField, accountNumberField, walletAddressField;
    private ToggleButton checkboxToggle;
    /**
     * Ids sent in the PaymentRequest; each is seeded with the first list entry after loading and
     * replaced on spinner selection, and null means nothing is chosen yet, which both validators
     * reject.
     */
    private String selectedBankId, selectedCurrencyId;
    private String selectedCurrencyName;
    /**
     * Sent only to the account lookup, and set only from the chosen bank in the bank listener.
     */
    private String selectedBankCode, selectedJochebedCode;
    /**
     * Default flag sent with the request: it starts as "false" in initViews and becomes "1" or "0"
     * once the toggle is clicked.
     */
    private String saveDefault;
    private PaymentRequest paymentRequest;
    private Spinner bankSpinner;
    private LinearLayout nairaLayout, btcLayout;
    /**
     * Position last handled by the currency listener, starting at 0 to match the first entry that
     * loadCurrencies preselects.
     */
    int selectedCurrencyPosition = 0;
    /**
     * Shared by all four requests; each one shows it and dismisses it in both onResponse and
     * onFailure.
     */
    final ProgressHelper loader = new ProgressHelper();


    /**
     * Looks up the account holder's name for the typed number and chosen bank, sending the stored
     * token and a JSON body. On success the name field is filled; on a failure status the server's
     * message is shown next to the number field. It is called from the account name focus
     * listener, the Done key on the number field and the bank listener.
     */
    private void verifyAccount() {
        loader.show(this);
        // An empty string is sent as the token when none is stored.
        String token = Preferences.getInstance().getString("TOKEN", "");
        JSONObject jsonObject = new JSONObject();
        // With Android's org.json, putting a null value removes the key, so a lookup made before
        // any bank is selected sends a body without bank_code and jochebed_code.
        try {
            jsonObject.put("account_number", accountNumberField.getText().toString());
            jsonObject.put("bank_code", selectedBankCode);
            jsonObject.put("jochebed_code", selectedJochebedCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<AccountInfoResponse> rs = ApiClient.getService().resolveAccount(token, jsonObject.toString());
        rs.enqueue(new Callback<AccountInfoResponse>() {
            @Override
            public void onResponse(Call<AccountInfoResponse> call, Response<AccountInfoResponse> response) {
                loader.dismiss();
                AccountInfoResponse aResponse = response.body();
                if (aResponse != null) {
                    // Success is signalled by settings.success == 1; any other value carries a
                    // message to show instead.
                    if (aResponse.getSettings().getSuccess() == 1) {
                        accountNameField.setText(aResponse.getData().getAccountName());
                    } else {
                        AppUtils.hideKeyboard(AddPaymentMethodActivity.this, bankSpinner);
                        AppUtils.showMessage(AddPaymentMethodActivity.this, accountNumberField, aResponse.getSettings().getMessage(), "", "", true, AddPaymentMethodActivity.this);
                    }
                } else {
                    // When aResponse is null, jObjError is built from response.errorBody().string(). If that
                    // throws, or it holds no "settings", the generic error is shown.
                    JSONObject jObjError = null;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (jObjError == null || jObjError.optJSONObject("settings") == null) {
                        Toast.makeText(AddPaymentMethodActivity.this, getString(R.string.alert_some_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The settings object is mapped onto ApiStatus with Gson, and its message is
                    // shown only when success is 0; any other value ends without feedback.
                    ApiStatus status = new Gson().fromJson(jObjError.optJSONObject("settings").toString(), ApiStatus.class);
                    if (status != null && status.getSuccess() == 0) {
                        AppUtils.hideKeyboard(AddPaymentMethodActivity.this, bankSpinner);
                        AppUtils.showMessage(AddPaymentMethodActivity.this, accountNumberField, status.getMessage(), "", "", true, AddPaymentMethodActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<AccountInfoResponse> call, Throwable t) {
                loader.dismiss();
                Toast.makeText(AddPaymentMethodActivity.this, getString(R.string.alert_some_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On success the first bank's id is preselected when the list is not empty. selectedBankCode
     * and selectedJochebedCode are set only in the bank selection listener, so a lookup before any
     * selection sends them as null.
     */
    private void loadBanks() {
        loader.show(this);
        Call<BankListResponse> rs = ApiClient.getService().getBanks();
        rs.enqueue(new Callback<BankListResponse>() {
            @Override
            public void onResponse(Call<BankListResponse> call, Response<BankListResponse> response) {
                loader.dismiss();
                bankResponse = response.body();
                // A reply with success other than 1 leaves both bankAdapter and selectedBankId as
                // they were.
                if (bankResponse != null && bankResponse.getSettings().getSuccess() == 1) {
                    bankAdapter = new BankAdapter(AddPaymentMethodActivity.this, bankResponse.getData());
                    if (bankResponse.getData().size() > 0) {
                        selectedBankId = bankResponse.getData().get(0).getId();
                    }
                }
                // The adapter is set even after a failed reply; bankAdapter then keeps its
                // previous value, which is null on the first load.
                bankSpinner.setAdapter(bankAdapter);
            }

            @Override
            public void onFailure(Call<BankListResponse> call, Throwable t) {
                loader.dismiss();
                Toast.makeText(AddPaymentMethodActivity.this, getString(R.string.alert_some_error), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Fetches the currency list and preselects the first currency's id. Unlike loadBanks, an empty
     * list builds no adapter, so the spinner is given whatever currencyAdapter held before.
     */
    private void loadCurrencies() {
        loader.show(this);
        Call<CurrencyListResponse> rs = ApiClient.getService().getCurrencies();
        rs.enqueue(new Callback<CurrencyListResponse>() {
            @Override
            public void onResponse(Call<CurrencyListResponse> call, Response<CurrencyListResponse> response) {
                loader.dismiss();
                currencyResponse = response.body();
                if (currencyResponse != null && currencyResponse.getSettings().getSuccess() == 1) {
                    if (currencyResponse.getData().size() > 0) {
                        currencyAdapter = new CurrencyAdapter(AddPaymentMethodActivity.this, currencyResponse.getData());
                        selectedCurrencyId = currencyResponse.getData().get(0).getId();
                    }
                }
                currencySpinner.setAdapter(currencyAdapter);
            }

            @Override
            public void onFailure(Call<CurrencyListResponse> call, Throwable t) {
                loader.dismiss();
                Toast.makeText(AddPaymentMethodActivity.this, getString(R.string.alert_some_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_payment_method;
    }

    @Override
    protected void initViews() {

        saveButton = findViewById(R.id.activity_add_payment_method_btnSave);
        saveButton.setOnClickListener(this);

        skipButton = findViewById(R.id.toolbar_btnSkip);
        skipButton.setOnClickListener(this);

        accountNameField = findViewById(R.id.activity_add_payment_method_etAccountName);
        accountNumberField = findViewById(R.id.activity_add_payment_method_etAccountNumber);
        walletAddressField = findViewById(R.id.activity_add_payment_method_etWalletAddress);

        nairaLayout = findViewById(R.id.activity_add_payment_method_llNairaAccount);
        btcLayout = findViewById(R.id.activity_add_payment_method_llBtcAddress);


        checkboxToggle = findViewById(R.id.activity_add_payment_method_tgl_btn_checkbox);
        checkboxToggle.setOnClickListener(this);
        saveDefault = "false";
        bankSpinner = findViewById(R.id.activity_add_payment_method_spBankList);
        currencySpinner = findViewById(R.id.activity_add_payment_method_spCurrency);

        // Focusing an empty account name field triggers a lookup once the number has at least 6
        // characters. Example: number "0123456" (7 characters) and a blank name gives one
        // verifyAccount call, while a name already typed blocks it.
        accountNameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountNumberField.getText().toString().trim().length() >= 6) {
                    if (accountNameField.getText().toString().trim().isEmpty()) {
                        verifyAccount();
                    }
                }
            }
        });
        // On the keyboard's Done action the trimmed number is checked: empty or shorter than 6
        // characters shows a message, otherwise the lookup runs. Every path returns false, so the
        // action is never consumed here.
        accountNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (accountNumberField.getText().toString().trim().length() == 0) {
                        AppUtils.showMessage(AddPaymentMethodActivity.this, accountNumberField, getString(R.string.enter_account_number), "", "", true, AddPaymentMethodActivity.this);
                        return false;
                    } else if (accountNumberField.getText().toString().trim().length() < 6) {
                        AppUtils.showMessage(AddPaymentMethodActivity.this, accountNumberField, getString(R.string.enter_valid_account_number), "", "", true, AddPaymentMethodActivity.this);
                        return false;
                    }
                    verifyAccount();
                }
                return false;
            }
        });
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.hideKeyboard(AddPaymentMethodActivity.this, bankSpinner);
                // position indexes bankResponse's data directly, so the adapter must list banks in
                // that same order.
                selectedBankId = bankResponse.getData().get(position).getId();
                selectedBankCode = bankResponse.getData().get(position).getCode();
                selectedJochebedCode = bankResponse.getData().get(position).getJochebedCode();
                // Changing bank re-runs the lookup when at least 6 characters are already typed,
                // so the shown name follows the chosen bank.
                if (accountNumberField.getText().toString().trim().length() >= 6) {
                    verifyAccount();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(AddPaymentMethodActivity.this, "Please select any bank", Toast.LENGTH_SHORT).show();
            }
        });

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is rewritten only when the position differs from the last one handled;
                // the same position again keeps the current id, which at start is the first
                // entry's id set by loadCurrencies.
                if (selectedCurrencyPosition != position) {
                    selectedCurrencyId = currencyResponse.getData().get(position).getId();
                }
                // The name is read on every selection, and onClick compares it with "BTC" to
                // choose the validator; the comparison is exact, so case matters.
                selectedCurrencyName = currencyResponse.getData().get(position).getCurrencyname();
                // BTC takes a wallet address, every other currency a bank account
                if (selectedCurrencyName.equals("BTC")) {
                    btcLayout.setVisibility(View.VISIBLE);
                    nairaLayout.setVisibility(View.GONE);
                } else {
                    btcLayout.setVisibility(View.GONE);
                    nairaLayout.setVisibility(View.VISIBLE);
                }
                selectedCurrencyPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(AddPaymentMethodActivity.this, "Please select any currency", Toast.LENGTH_SHORT).show();
            }
        });

        // When isOnline returns false no list is loaded, both spinners stay without adapters and
        // the selected ids stay null, so saving stops at the currency check.
        if (ConnectionChecker.isOnline(this, true, true, true)) {
            loadCurrencies();
            loadBanks();
        }

    }

    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            if (selectedCurrencyName != null && selectedCurrencyName.equals("BTC")) {
                if (validateCryptoInput(view)) {
                    savePaymentInfo(view);
                }
            } else {
                if (validateBankInput(view)) {
                    savePaymentInfo(view);
                }
            }
        }
        // Skip opens the login screen and finishes this activity, so back does not return here.
        if (view == skipButton) {
            Intent intent = new Intent(AddPaymentMethodActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        if (view == checkboxToggle) {
            if (checkboxToggle.isChecked()) {
                saveDefault = "1";
            } else {
                saveDefault = "0";
            }
        }
    }

    /**
     * Builds the request from the trimmed account name and number, the stored USERID (empty if
     * none), the selected bank and currency ids, saveDefault, an empty sixth argument and the
     * untrimmed wallet address. Bank and wallet fields are both passed whatever the currency, then
     * the request is sent.
     */
    public void savePaymentInfo(View view) {
        String userId = Preferences.getInstance().getString("USERID", "");
        paymentRequest = new PaymentRequest(accountNameField.getText().toString().trim(),
                accountNumberField.getText().toString().trim(), userId, selectedBankId, saveDefault, "",
                walletAddressField.getText().toString(), selectedCurrencyId);

        submitPayment(view);
    }


    /**
     * Posts paymentRequest, so savePaymentInfo must set it first. A success message is followed by
     * a delayed move to login; a failure status is shown as a message; a reply without a body
     * falls back to the settings object in the error body.
     */
    private void submitPayment(View view) {
        loader.show(this);
        Call<PaymentResponse> rs = ApiClient.getService().addPaymentMethod(paymentRequest);
        rs.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                loader.dismiss();
                PaymentResponse paymentResponse = response.body();
                if (paymentResponse != null) {
                    if (paymentResponse.getSettings().getSuccess() == 1) {
                        AppUtils.showMessage(AddPaymentMethodActivity.this, view, paymentResponse.getSettings().getMessage(), "", "", false, null);
                        // Open the login screen once the message has had time to show
                        Thread t = new Thread() {
                            public void run() {
                                try {
                                    // The finally block runs the navigation whether the 1500 ms
                                    // sleep on this background thread completes or is interrupted.
                                    sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    Intent i = new Intent(AddPaymentMethodActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        };
                        t.start();
                    } else {
                        AppUtils.showMessage(AddPaymentMethodActivity.this, view, paymentResponse.getSettings().getMessage(), "", "", true, null);
                    }
                } else {
                    JSONObject jObjError = null;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (jObjError == null || jObjError.optJSONObject("settings") == null) {
                        Toast.makeText(AddPaymentMethodActivity.this, getString(R.string.alert_some_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                    ApiStatus status = new Gson().fromJson(jObjError.optJSONObject("settings").toString(), ApiStatus.class);
                    // Unlike verifyAccount, this error goes to a red snackbar rather than through
                    // AppUtils.showMessage.
                    if (status != null && status.getSuccess() == 0) {
                        showErrorSnackbar(status.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                loader.dismiss();
            }
        });
    }

    /**
     * The wallet path checks only that a currency id exists and that the trimmed address is not
     * empty; the address format is not checked.
     */
    public boolean validateCryptoInput(View view) {
        if (selectedCurrencyId == null) {
            AppUtils.showMessage(this, view, getString(R.string.select_any_currency), "", "", true, this);
            return false;
        } else if (walletAddressField.getText().toString().trim().length() == 0) {
            AppUtils.showMessage(this, view, getString(R.string.enter_wallet_address), "", "", true, this);
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, so only one message shows at a time.
     * Example: with currency and bank chosen, number "12345" (5 characters) gives the valid-number
     * message before the account name is looked at.
     */
    public boolean validateBankInput(View view) {
        if (selectedCurrencyId == null) {
            AppUtils.showMessage(this, view, getString(R.string.select_any_currency), "", "", true, this);
            return false;
        } else if (selectedBankId == null) {
            AppUtils.showMessage(this, view, getString(R.string.select_bank), "", "", true, this);
            return false;
        } else if (accountNumberField.getText().toString().trim().length() == 0) {
            AppUtils.showMessage(this, view, getString(R.string.enter_account_number), "", "", true, this);
            return false;
        } else if (accountNumberField.getText().toString().trim().length() < 6) {
            AppUtils.showMessage(this, view, getString(R.string.enter_valid_account_number), "", "", true, this);
            return false;
        } else if (accountNameField.getText().toString().trim().length() == 0) {
            AppUtils.showMessage(this, view, getString(R.string.enter_account_name), "", "", true, this);
            return false;
        }
        return true;
    }

    /**
     * findViewById must find the coordinateLayout view in this activity's layout; the snackbar's
     * background is set to the platform's holo_red_dark colour.
     */
    public void showErrorSnackbar(String message) {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinateLayout), message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
        snackbar.show();
    }
}
