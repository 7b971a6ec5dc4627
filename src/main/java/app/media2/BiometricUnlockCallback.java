package app.media2;

import android.hardware.biometrics.BiometricPrompt;
import kotlin.jvm.functions.Function1;

/**
 * Bridge from [BiometricPrompt] pass/fail into a single Boolean callback.
 */
public final class BiometricUnlockCallback extends BiometricPrompt.AuthenticationCallback {
	public final Function1<Boolean, ?> callback;
	public BiometricUnlockCallback( Function1<Boolean, ?> callback ) {
		this.callback = callback;
	}

	/**
	 * Any error completes with false; onAuthenticationFailed is not overridden, so a rejected
	 * attempt leaves the prompt open without completing.
	 */
	public final void onAuthenticationError( int errorCode, CharSequence errString ) {
		// Only the error code is logged; errString is not read.
		WakeNotifications.logInfo( "ixmelio", "quick unlock: the prompt ended without a pass (" + errorCode + ")" );
		callback.invoke( Boolean.FALSE );
	}

	public final void onAuthenticationSucceeded( BiometricPrompt.AuthenticationResult result ) {
		callback.invoke( Boolean.TRUE );
	}
}
