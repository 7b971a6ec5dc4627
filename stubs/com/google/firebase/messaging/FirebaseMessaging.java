// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the token is minted and kept on this device; no server is reached.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

import app.tasks.TaskResult;

/** Token and auto-init flag live in the app's own preferences, so they survive restarts. */
public final class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging";
    private static FirebaseMessaging instance;

    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Needs FirebaseApp.initializeApp first, as in Firebase. */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().applicationContext);
        }
        return instance;
    }

    /** The kept token, minted on first request and again after deleteToken. */
    public TaskResult getToken() {
        synchronized (this) {
            String token = prefs.getString("token", null);
            if (token == null) {
                byte[] raw = new byte[32];
                new SecureRandom().nextBytes(raw);
                token = Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                prefs.edit().putString("token", token).commit();
            }
            return TaskResult.forResult(token);
        }
    }

    public TaskResult deleteToken() {
        synchronized (this) {
            prefs.edit().remove("token").commit();
        }
        return TaskResult.forResult(null);
    }

    /** On by default, as in Firebase. */
    public boolean isAutoInitEnabled() {
        return prefs.getBoolean("auto_init", true);
    }

    public void setAutoInitEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_init", enabled).commit();
    }
}
