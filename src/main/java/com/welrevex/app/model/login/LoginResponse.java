/*
 * Maps the login answer. Its data carries the signed-in user's profile, session token and flags.
 * Gson fills each field by matching the field name to a JSON key. The app only reads these values
 * through the getters.
 */
package com.welrevex.app.model.login;

import com.welrevex.app.model.ApiResponse;

/**
 * Answer of the login call: the user's profile and session token.
 */
public class LoginResponse extends ApiResponse<LoginResponse.Data> {

    public static class Data {

        private String id;

        private String email;

        private String username;

        private String uniqueName;

        private String profileimage;

        /**
         * Kept as an int, unlike the two other flags here, which are a boolean and a string.
         */
        private int pushnotification;

        private boolean btcAddressGenerate;

        private String btcAddress;

        /**
         * The session token; resolveAccount in ApiService takes a token as a header.
         */
        private String token;

        private String isSendTip;

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public String getUsername() {
            return username;
        }

        public String getUniqueName() {
            return uniqueName;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public int getPushnotification() {
            return pushnotification;
        }

        public boolean isBtcAddressGenerate() {
            return btcAddressGenerate;
        }

        public String getBtcAddress() {
            return btcAddress;
        }

        public String getToken() {
            return token;
        }

        /**
         * Despite the is prefix, this returns the raw string, not a boolean, so callers must
         * compare its text.
         */
        public String isSendTip() {
            return isSendTip;
        }
    }
}
