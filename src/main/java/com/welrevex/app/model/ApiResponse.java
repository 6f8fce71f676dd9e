package com.welrevex.app.model;

/**
 * Shape of every answer: settings tells whether the request was done, data carries the result.
 */
public class ApiResponse<T> {

    private ApiStatus settings;

    private T data;

    public ApiStatus getSettings() {
        return settings;
    }

    public T getData() {
        return data;
    }
}
