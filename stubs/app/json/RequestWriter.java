// Stand-in for Firebase encoders-json's JsonValueObjectEncoderContext (compile-only).
package app.json;

public class RequestWriter {
    public java.io.Writer writer;

    public RequestWriter(java.io.Writer writer, Object encoders, Object writers, Object fallback, boolean options) {
        this.writer = writer;
    }

    public RequestWriter write(Object value) throws java.io.IOException {
        return this;
    }

    public void finish() throws java.io.IOException {
    }
}
