package app.media2;

import android.content.pm.Signature;

/**
 * How this app was installed, as the "installIdentity" verb reports it: the installing package
 * (null when unknown), the signing certificates (null when unreadable) and the version.
 */
public final class InstallInfo {
    public final String installer;
    public final Signature[] signatures;
    public final long versionCode;
    public final String versionName;

    public InstallInfo(String installer, Signature[] signatures, long versionCode, String versionName) {
        this.installer = installer;
        this.signatures = signatures;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
