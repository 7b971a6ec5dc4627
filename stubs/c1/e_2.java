// Stand-in for Media3's DefaultPlaybackSessionManager.SessionDescriptor (compile-only).
package c1;

public class e_2 {
    public String a;
    public boolean e;
    public boolean f;

    public boolean a(a_2 eventTime) {
        return false;
    }

    public boolean b(Object oldTimeline, Object newTimeline) {
        return false;
    }
}
