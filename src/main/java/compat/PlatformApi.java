package compat;

import android.app.Activity;
import android.app.Person;
import android.hardware.biometrics.BiometricPrompt;

import javax.crypto.Cipher;

/**
 * Framework constructors used by NotificationHelper (the caller of a call-style ring, the quick
 * unlock prompt), kept apart from the callers so that they are only reached on the API levels that
 * have them.
 */
public final class PlatformApi {
    private PlatformApi() {
    }

    public static Person.Builder personBuilder() {
        return new Person.Builder();
    }

    /** Nothing to set up: BiometricPrompt is part of the framework from API 28. */
    public static void preparePrompt() {
    }

    public static BiometricPrompt.Builder promptBuilder(Activity activity) {
        return new BiometricPrompt.Builder(activity);
    }

    public static BiometricPrompt.CryptoObject cryptoObject(Cipher cipher) {
        return new BiometricPrompt.CryptoObject(cipher);
    }
}
