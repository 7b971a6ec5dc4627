package app.media2

import android.content.Context

/**
 * The push platform as the FCM wake link uses it (NotificationHelper is the one implementation):
 * start it, switch its auto-init, drop its token.
 */
interface PushBridge {
    /** False when the platform could not be started. */
    fun initPush(context: Context): Boolean

    fun setPushAutoInit(enabled: Boolean)

    fun deletePushToken()
}
