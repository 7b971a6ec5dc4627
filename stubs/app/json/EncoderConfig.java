// Stand-in for Firebase encoders-json's JsonDataEncoderBuilder (compile-only).
package app.json;

public class EncoderConfig {
    public Object encoders;
    public Object writers;
    public Object fallback;
    public boolean options;
}
