package core

import app.media2.NotificationHelper

/** The Android implementations of the platform seams that QuickUnlockKey is built on. */
object AndroidPlatform {
    @JvmField
    val keys: WrappingKeys = WrappingKeys()

    /** BiometricPrompt with a CryptoObject, shown by NotificationHelper. */
    @JvmField
    val prompter: Prompter = NotificationHelper
}
