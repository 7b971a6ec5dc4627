/*
 * Common type for registration results such as RegistrationFailed, TempUnavailable and
 * Unregistered.
 */
package app.media2;

public interface RegistrationOutcome {
}
