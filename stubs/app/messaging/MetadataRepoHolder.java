// Stand-in for Firebase datatransport's ClientMetrics builder (compile-only).
package app.messaging;

public class MetadataRepoHolder {
    public Object start;
    public java.util.List<Object> items;
    public Object extra;
    public String label;

    public MetadataRepoHolder(int kind, boolean flag) {
    }
}
