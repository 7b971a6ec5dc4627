package app.media2

/**
 * The FCM wake link's slots in prefs "ixmelio_wake_link". Turning the link off ("unregister")
 * drops every one of them.
 */
enum class Registration(val prefKey: String) {
    FCM_ENABLED("fcm_enabled"),
}
