package app.media2;

/**
 * Equal only when reason and quiet both match. hashCode uses the same two fields, so equal notices
 * hash alike.
 */
public final class MayHaveNewNotice implements Notice {
  public final String reason;
  public final boolean quiet;

  public MayHaveNewNotice(String reason, boolean quiet) {
    S4.g_2.e(reason, "reason");
    this.reason = reason;
    this.quiet = quiet;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof MayHaveNewNotice)) return false;
    MayHaveNewNotice notice = (MayHaveNewNotice) other;
    return S4.g_2.a(reason, notice.reason) && quiet == notice.quiet;
  }

  public int hashCode() {
    return Boolean.hashCode(quiet) + (reason.hashCode() * 31);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("MayHaveNew(reason=");
    sb.append(reason);
    sb.append(", quiet=");
    sb.append(quiet);
    sb.append(")");
    return sb.toString();
  }
}
