package core

/**
 * The Android Keystore as the holder of the app's wrapping keys. Each key user names its own
 * alias (QuickUnlockKey keeps `ixmelio_quick_unlock_v1`), so nothing is asked of it yet.
 */
class WrappingKeys
