// Stand-in for Firebase installations' persisted id store (compile-only).
package app.ids;

public interface IdStore {
}
