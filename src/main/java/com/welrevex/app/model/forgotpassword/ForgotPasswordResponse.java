package com.welrevex.app.model.forgotpassword;

import com.welrevex.app.model.ApiStatus;

/**
 * Answer of the forgot password call.
 */
public class ForgotPasswordResponse {

    private ApiStatus settings;

    public ApiStatus getSettings() {
        return settings;
    }
}
