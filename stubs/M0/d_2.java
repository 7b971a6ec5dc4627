// Stand-in for DataStore's Preferences.Key (compile-only).
package M0;

public class d_2 {
    public final String a;

    public d_2(String name) {
        this.a = name;
    }
}
