/*
 * Maps the currency list answer into Currency entries that each carry an id and a name.
 */
package com.welrevex.app.model.currency;

import com.welrevex.app.model.ApiResponse;

import java.util.List;

/**
 * Answer of the currency list call.
 */
public class CurrencyListResponse extends ApiResponse<List<CurrencyListResponse.Currency>> {

    public static class Currency {

        private String id;

        /**
         * Must match the JSON key currencyname exactly, because Gson maps keys to fields by name.
         */
        private String currencyname;

        public String getId() {
            return id;
        }

        public String getCurrencyname() {
            return currencyname;
        }
    }
}
