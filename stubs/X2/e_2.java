// Stand-in for Play services' version constant (GOOGLE_PLAY_SERVICES_VERSION_CODE).
package X2;

public final class e_2 {
    public static final int a = 12451000;
}
