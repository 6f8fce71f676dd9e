package com.welrevex.app.model.bank;

import com.welrevex.app.model.ApiStatus;

import java.util.List;

/**
 * Answer of the bank list call.
 */
public class BankListResponse {

    private ApiStatus settings;

    private List<Bank> data;

    public ApiStatus getSettings() {
        return settings;
    }

    public List<Bank> getData() {
        return data;
    }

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

        public String getCode() {
            return code;
        }

        public String getJochebedCode() {
            return jochebedCode;
        }
    }
}
