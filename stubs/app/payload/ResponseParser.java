// Stand-in for Firebase datatransport's LogResponse (compile-only).
package app.payload;

public class ResponseParser {
    public long waitMillis;

    public static ResponseParser parse(java.io.Reader reader) throws java.io.IOException {
        return new ResponseParser();
    }
}
