/*
 * Maps the bank list answer: data is a list of Bank entries, each with an id, a display name and
 * two codes.
 */
package com.welrevex.app.model.bank;

import com.welrevex.app.model.ApiResponse;

import java.util.List;

/**
 * Answer of the bank list call.
 */
public class BankListResponse extends ApiResponse<List<BankListResponse.Bank>> {

    public static class Bank {

        private String id;

        private String name;

        private String code;

        private String jochebedCode;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * code and jochebedCode are the values the account lookup sends as bank_code and
         * jochebed_code for the selected bank.
         */
        public String getCode() {
            return code;
        }

        public String getJochebedCode() {
            return jochebedCode;
        }
    }
}
