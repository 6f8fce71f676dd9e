package com.welrevex.app.model.account;

import com.welrevex.app.model.ApiStatus;

/**
 * Answer of the account lookup: the name on the account.
 */
public class AccountInfoResponse {

    private ApiStatus settings;

    private Data data;

    public ApiStatus getSettings() {
        return settings;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String accountName;

        public String getAccountName() {
            return accountName;
        }
    }
}
