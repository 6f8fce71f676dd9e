package com.welrevex.app.model.account;

import com.welrevex.app.model.ApiResponse;

/**
 * Answer of the account lookup: the name on the account.
 */
public class AccountInfoResponse extends ApiResponse<AccountInfoResponse.Data> {

    public static class Data {

        private String accountName;

        public String getAccountName() {
            return accountName;
        }
    }
}
