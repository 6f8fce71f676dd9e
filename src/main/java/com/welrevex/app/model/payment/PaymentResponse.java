package com.welrevex.app.model.payment;

import com.welrevex.app.model.ApiStatus;

/**
 * Answer of the add payment method call.
 */
public class PaymentResponse {

    private ApiStatus settings;

    public ApiStatus getSettings() {
        return settings;
    }
}
