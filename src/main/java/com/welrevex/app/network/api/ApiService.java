/*
 * Declares the backend endpoints for Retrofit; each method returns a Call that the caller runs or
 * enqueues. Login and add payment method send typed bodies, which Gson converts. Forgot password
 * and account lookup take a JSON string that the caller builds. Because ApiClient registers the
 * scalars converter first, that string goes out unchanged.
 */
package com.welrevex.app.network.api;

import com.welrevex.app.model.LoginRequest;
import com.welrevex.app.model.PaymentRequest;
import com.welrevex.app.model.account.AccountInfoResponse;
import com.welrevex.app.model.bank.BankListResponse;
import com.welrevex.app.model.currency.CurrencyListResponse;
import com.welrevex.app.model.forgotpassword.ForgotPasswordResponse;
import com.welrevex.app.model.login.LoginResponse;
import com.welrevex.app.model.payment.PaymentResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The backend calls the screens make.
 */
public interface ApiService {

    @POST("api/login")
    Call<LoginResponse> login(@Body LoginRequest request);

    /**
     * The scalars converter would label a String body as plain text, so this header marks it as
     * JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("api/forgot_password")
    Call<ForgotPasswordResponse> forgotPassword(@Body String json);

    /**
     * The token goes in a header named token. The screen test expects the body to hold
     * account_number, bank_code and jochebed_code.
     */
    @Headers("Content-Type: application/json")
    @POST("api/resolve_account")
    Call<AccountInfoResponse> resolveAccount(@Header("token") String token, @Body String json);

    @GET("api/banks")
    Call<BankListResponse> getBanks();

    @GET("api/currencies")
    Call<CurrencyListResponse> getCurrencies();

    /**
     * No token header is sent; the user is identified by userId in the body.
     */
    @POST("api/add_payment_method")
    Call<PaymentResponse> addPaymentMethod(@Body PaymentRequest request);
}
