// Stand-in for Firebase installations' PersistedInstallation (compile-only).
package app.ids;

public class IdStoreImpl implements IdStore {
    public Storage storage;

    public static class Storage {
        public java.io.File getFile() {
            return null;
        }
    }
}
