/*
 * Application subclass that keeps static references to itself and to one SessionManager, both set
 * in onCreate, so other code can reach them without a Context. Both static getters return null
 * before onCreate runs. AppConfig lives on the instance and is set from outside.
 */
package com.welrevex.app;

import android.app.Application;

import com.welrevex.app.model.config.AppConfig;
import com.welrevex.app.session.SessionManager;

public class Welrevex extends Application {

    private static Welrevex instance;

    private static SessionManager sessionManager;

    private AppConfig appConfig;

    public static Welrevex getInstance() {
        return instance;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sessionManager = new SessionManager();
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

}
