package com.welrevex.app.model.forgotpassword;

import com.welrevex.app.model.ApiResponse;

/**
 * Answer of the forgot password call.
 */
public class ForgotPasswordResponse extends ApiResponse<Object> {
}
