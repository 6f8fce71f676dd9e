/*
 * Holds the payment method form as eight string fields, which Gson writes to the body under these
 * exact names, so renaming a field changes its JSON key.
 */
package com.welrevex.app.model;

/**
 * Body of the add payment method call.
 */
public class PaymentRequest {

    private final String accountName;

    private final String accountNumber;

    private final String userId;

    private final String bankId;

    /**
     * A flag kept as text: the saved body in the screen test carries "1" once the toggle is on.
     */
    private final String isDefault;

    private final String paymentMethodId;

    private final String walletAddress;

    private final String currencyId;

    /**
     * Unused fields are passed as empty strings rather than null, which keeps their keys in the
     * JSON, because Gson drops null fields by default.
     */
    public PaymentRequest(String accountName, String accountNumber, String userId, String bankId, String isDefault,
                          String paymentMethodId, String walletAddress, String currencyId) {
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.userId = userId;
        this.bankId = bankId;
        this.isDefault = isDefault;
        this.paymentMethodId = paymentMethodId;
        this.walletAddress = walletAddress;
        this.currencyId = currencyId;
    }
}
