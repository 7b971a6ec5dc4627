// Stand-in for Firebase components' FirebaseCommonRegistrar (compile only: no job reads the library version strings it cleans).
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    private FirebaseCommonRegistrar() {
    }

    public static String a(String value) {
        return value;
    }
}
