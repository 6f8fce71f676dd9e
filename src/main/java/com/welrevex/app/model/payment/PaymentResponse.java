package com.welrevex.app.model.payment;

import com.welrevex.app.model.ApiResponse;

/**
 * Answer of the add payment method call.
 */
public class PaymentResponse extends ApiResponse<Object> {
}
