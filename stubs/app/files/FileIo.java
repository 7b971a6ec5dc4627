// Stand-in for a Firebase event type (components' EventBus) (compile-only).
package app.files;

public final class FileIo {
}
