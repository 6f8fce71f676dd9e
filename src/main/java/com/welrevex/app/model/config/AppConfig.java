/*
 * Maps a payload whose data holds two totals as strings; callers must parse them if they need
 * numbers.
 */
package com.welrevex.app.model.config;

/**
 * The user's balances, shown in the drawer header.
 */
public class AppConfig {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Kept exactly as received; no number format is applied.
         */
        private String totalnaira;

        private String totalbtc;

        public String getTotalnaira() {
            return totalnaira;
        }

        public String getTotalbtc() {
            return totalbtc;
        }
    }
}
