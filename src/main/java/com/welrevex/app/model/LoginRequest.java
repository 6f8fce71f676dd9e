/*
 * Holds the login input in private fields with no getters; Gson writes the body under these same
 * field names.
 */
package com.welrevex.app.model;

/**
 * Body of the login call.
 */
public class LoginRequest {

    private final String email;

    private final String password;

    private final String deviceId;

    private final String deviceType;

    /**
     * The values are stored as given, without checks or trimming.
     */
    public LoginRequest(String email, String password, String deviceId, String deviceType) {
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
