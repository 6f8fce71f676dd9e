package com.welrevex.app.model.currency;

import com.welrevex.app.model.ApiStatus;

import java.util.List;

/**
 * Answer of the currency list call.
 */
public class CurrencyListResponse {

    private ApiStatus settings;

    private List<Currency> data;

    public ApiStatus getSettings() {
        return settings;
    }

    public List<Currency> getData() {
        return data;
    }

    public static class Currency {

        private String id;

        private String currencyname;

        public String getId() {
            return id;
        }

        public String getCurrencyname() {
            return currencyname;
        }
    }
}
