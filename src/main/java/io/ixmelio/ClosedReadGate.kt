package io.ixmelio

import app.worker.ErrorLog
import app.media2.ClosedRing
import app.media2.ScanWindow
import app.media2.WakeNotifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.system.Os
import android.system.OsConstants

import androidx.annotation.Keep

import java.io.File
import java.io.FileOutputStream
import java.security.KeyStore

/**
 * The closed-ring surfaces' read boundary, durable across process death. An
 * open is recorded as a marker file holding the boot count. Posts and reads
 * run under one lock, and after a wipe no notification is posted until the
 * next open. The wipe deletes the marker and its tmp file, the closed-ring
 * preferences, the legacy files, the closed-ring surface, every live notice
 * and every app preferences file.
 */
@Keep
object ClosedReadGate {
    /**
     * The tmp file's name is derived from this one.
     */
    const val FILE = "closed_read.boot"

    val lock = Any()

    /**
     * Raised by [wiped] and lowered only by [markOpened]: after a wipe, no
     * notification may be posted until the next open.
     */
    @Volatile private var wipedSinceOpen = false

    internal fun file(context: Context): File = File(context.applicationContext.filesDir, FILE)

    /**
     * Records an open: drops the legacy copies, then atomically replaces the
     * marker with the current boot count, or [UNKNOWN_BOOT] if it cannot be
     * read. `true` names an open recorded with a readable boot count.
     */
    fun markOpened(context: Context): Boolean = synchronized(lock) {
        // Lowered before the write is attempted, so notify is re-enabled even if recording the
        // open fails.
        wipedSinceOpen = false
        try {
            dropLegacyCopy(context)
            val currentCount = bootCount(context)
            // Boot count 17 is stored as "17"; an unreadable count stores "-", which never equals
            // a number string, so opened reads EARLIER.
            val content = currentCount?.toString() ?: UNKNOWN_BOOT
            val target = file(context)
            val bytes = content.toByteArray(Charsets.UTF_8)
            // false covers both a failed write and a marker holding UNKNOWN_BOOT.
            writeDurably(target, bytes) && content != UNKNOWN_BOOT
        } catch (e: Throwable) {
            WakeNotifications.logWarn("ixmelio", "closed read: the open was not recorded (${e.javaClass.simpleName})")
            false
        }
    }

    /**
     * When the surface was last opened: [ScanWindow.NEVER] without a marker,
     * [ScanWindow.THIS_BOOT] when the marker holds the current boot count,
     * else [ScanWindow.EARLIER]. An unreadable marker or boot count reads as
     * [ScanWindow.EARLIER].
     */
    fun opened(context: Context): ScanWindow {
        val target = file(context)
        val content = try {
            if (!target.exists()) return ScanWindow.NEVER
            target.readText()
        } catch (e: Throwable) {
            return ScanWindow.EARLIER
        }
        // A marker is present, but it cannot be matched without a boot count.
        val currentBootCount = bootCount(context) ?: return ScanWindow.EARLIER
        // Marker "17" with boot count 17 gives THIS_BOOT; after a reboot to 18 it gives EARLIER.
        return if (content == currentBootCount.toString()) ScanWindow.THIS_BOOT else ScanWindow.EARLIER
    }

    /**
     * Runs [post] under the boundary lock iff the surface was ever opened,
     * else answers [fallback].
     */
    fun <T> unlessNeverOpened(context: Context, fallback: T, post: () -> T): T = synchronized(lock) {
        // Checked under the lock, so a wipe cannot delete the marker between this check and the
        // post.
        if (opened(context) == ScanWindow.NEVER) fallback else post()
    }

    /** Posts [notification] under the boundary lock unless a wipe ran since the last open. */
    fun notify(manager: NotificationManager, tag: String?, id: Int, notification: Notification): Boolean =
        synchronized(lock) {
            if (wipedSinceOpen) {
                WakeNotifications.logWarn("ixmelio", "a notification was refused: a wipe ran since the last open")
                false
            } else {
                manager.notify(tag, id, notification)
                true
            }
        }

    /**
     * Wipes every closed-ring surface. Every step runs even when an earlier
     * one failed; `true` only when all of them succeeded.
     */
    fun wiped(context: Context): Boolean = synchronized(lock) {
        // Raised before any deletion and kept up even if the wipe fails, so posting stays blocked
        // until the next open.
        wipedSinceOpen = true
        try {
            val markerDeleted = deleteDurably(file(context)) and deleteDurably(tmpFile(context))
            // The closed-ring store is dropped under the same lock.
            val ringPrefsDeleted = synchronized(lock) {
                context.applicationContext.deleteSharedPreferences("ixmelio.ring.closed")
            }
            val legacyDeleted = LEGACY_FILES
                .map { name -> File(context.applicationContext.filesDir, name) }
                .map { deleteDurably(it) }.all { it }
            val ringCleared = ClosedRing.wipeSurface(context)
            val noticesDown = allNoticesDown(context)
            val prefsGone = allPreferencesDeleted(context)
            markerDeleted && ringPrefsDeleted && legacyDeleted &&
                ringCleared && noticesDown && prefsGone
        } catch (e: Throwable) {
            WakeNotifications.logWarn("ixmelio", "closed read: the wipe's platform step faulted (${e.javaClass.simpleName})")
            false
        }
    }

    @Volatile
    private var app: Context? = null

    /** Registers the process Context for [markOpened] and [wiped] without arguments. */
    fun attach(context: Context) { app = context.applicationContext }

    /** [markOpened] on the attached Context; `false` when none is attached. */
    @JvmStatic
    @Keep
    fun markOpened(): Boolean {
        // attach must run first; until then this records nothing.
        val ctx = app ?: return false

        return markOpened(ctx)
    }

    /** [wiped] on the attached Context; `false` when none is attached. */
    @JvmStatic
    @Keep
    fun wiped(): Boolean {
        val ctx = app ?: return false

        return wiped(ctx)
    }

    /** Every live notice down. Never throws: a failure is logged and
     *  answers `false`. */
    private fun allNoticesDown(context: Context): Boolean = try {
        (context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
            as NotificationManager).cancelAll()
        true
    } catch (e: Throwable) {
        ErrorLog.logParts("closed read: the wipe's notifications were not taken down (", e.javaClass.simpleName, ")", "ixmelio")
        false
    }

    /** Delete every app preferences file, returning whether none remains. */
    private fun allPreferencesDeleted(context: Context): Boolean {
        val app = context.applicationContext
        val dir = File(app.dataDir, "shared_prefs")
        // Enumerate the preference XMLs on disk and CLEAR then COMMIT each,
        // so even an undeletable file carries no durable value.
        dir.listFiles()?.filter { it.name.endsWith(".xml") }?.forEach { xml ->
            val name = xml.name.removeSuffix(".xml")
            // commit writes synchronously, so the cleared contents reach disk before the delete is
            // attempted.
            app.getSharedPreferences(name, Context.MODE_PRIVATE)
                .edit().clear().commit()
            app.deleteSharedPreferences(name)
        }
        // Removes any remaining file in the directory, whatever its name.
        dir.listFiles()?.forEach { leftover -> leftover.delete() }
        // A missing or unlistable directory also answers true.
        return dir.list().isNullOrEmpty()
    }

    private const val TAG = "ixmelio"

    /** The marker content stored when the boot count cannot be read. */
    const val UNKNOWN_BOOT = "-"

    /** The keystore alias of the retired key format; [markOpened] drops it. */
    const val LEGACY_KEK_ALIAS = "ixmelio_closed_read_kek_v1"

    private const val KEYSTORE = "AndroidKeyStore"

    /** The boot-count source; `null` if unreadable. */
    @Volatile
    internal var bootCount: (Context) -> Int? = { systemBootCount(it) }

    /** Drops the retired key alias. */
    @Volatile
    internal var dropLegacyKek: () -> Unit = { dropKeystoreAlias(LEGACY_KEK_ALIAS) }

    /** File names of the retired key format. */
    internal val LEGACY_FILES = listOf("closed_read.key", "closed_read.key.tmp", "closed_read.wiped")

    /** Removes the retired key format's files and alias. Best-effort: a
     *  fault here must not block the open record. */
    private fun dropLegacyCopy(context: Context) {
        try {
            // Delete results are ignored: an absent file is already the goal.
            LEGACY_FILES.forEach { name -> File(context.applicationContext.filesDir, name).delete() }
            dropLegacyKek()
        } catch (e: Throwable) {
            ErrorLog.logParts("closed read: the old key copy was not removed (", e.javaClass.simpleName, ")", "ixmelio")
        }
    }

    private fun dropKeystoreAlias(alias: String) {
        val keystore = KeyStore.getInstance(KEYSTORE)
        // AndroidKeyStore must be loaded, with a null parameter, before any alias query.
        keystore.load(null)
        if (keystore.containsAlias(alias)) {
            keystore.deleteEntry(alias)
        }
    }

    /** Settings DB `boot_count`; `null` if unreadable. */
    private fun systemBootCount(context: Context): Int? = try {
        Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
    } catch (e: Throwable) {
        null
    }

    private fun tmpFile(context: Context): File =
        File(context.applicationContext.filesDir, "$FILE.tmp")

    /**
     * DURABLE delete: a file absent on disk is already the goal state; an
     * existing file only counts as gone once unlinked, after which the
     * directory entry is synced.
     */
    private fun deleteDurably(file: File): Boolean {
        // An absent file counts as deleted, but the directory is still synced.
        if (file.exists() && !file.delete()) return false
        syncDirectory(file.parentFile)
        return !file.exists()
    }

    /**
     * DURABLE replace: write + sync a same-directory tmp, rename over the
     * target, sync the directory. The rename is the crash-atomic switch.
     */
    private fun writeDurably(target: File, bytes: ByteArray): Boolean {
        // Named from FILE, so it matches tmpFile and the wipe removes it. It stays in the same
        // directory so the rename remains atomic.
        val tmp = File(target.parentFile, "$FILE.tmp")
        FileOutputStream(tmp).use { out ->
            out.write(bytes)
            // Synced before the rename, so the renamed marker never carries unflushed content.
            out.fd.sync()
        }
        // On failure the old marker stays and the tmp file is left behind.
        if (!tmp.renameTo(target)) return false
        syncDirectory(target.parentFile)
        return true
    }

    /**
     * Best-effort directory fsync so an unlink/rename itself survives power
     * loss. A failure is logged only.
     */
    private fun syncDirectory(dir: File?) {
        if (dir == null) return
        try {
            // The directory is opened read-only only to obtain a descriptor to fsync.
            val descriptor = Os.open(dir.path, OsConstants.O_RDONLY, 0)
            try {
                Os.fsync(descriptor)
            } finally {
                Os.close(descriptor)
            }
        } catch (e: Throwable) {
            ErrorLog.logParts("closed read: the marker's directory was not synced (", e.javaClass.simpleName, ")", "ixmelio")
        }
    }
}
