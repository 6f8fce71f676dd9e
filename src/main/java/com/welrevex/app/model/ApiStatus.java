package com.welrevex.app.model;

/**
 * The settings part of every answer: success is 1 when the request was done.
 */
public class ApiStatus {

    private int success;

    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
