// Stand-in for Media3's AnalyticsListener.EventTime (compile-only).
package c1;

public class a_2 {
    public Object b;
    public Object d;
}
