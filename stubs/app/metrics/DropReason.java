// Stand-in for Firebase datatransport's LogEventDropped.Reason (compile-only).
package app.metrics;

public enum DropReason {
    MESSAGE_TOO_OLD
}
