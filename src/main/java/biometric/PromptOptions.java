package biometric;

import android.hardware.biometrics.BiometricPrompt;

import io.ixmelio.QuickUnlockKey;

/**
 * The quick unlock prompt's authenticators (API 30): the same set QuickUnlockKey checks for
 * availability. With the device credential allowed, the prompt needs no negative button.
 */
public final class PromptOptions {
    private PromptOptions() {
    }

    public static BiometricPrompt.Builder applyTo(BiometricPrompt.Builder builder) {
        return builder.setAllowedAuthenticators(QuickUnlockKey.AUTHENTICATORS);
    }
}
