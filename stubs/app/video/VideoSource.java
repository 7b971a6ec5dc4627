// Stand-in for CameraX's VideoCapture (compile-only).
package app.video;

public class VideoSource {
    public Output output;

    public static class Output {
        public Object config;

        public void register(app.recorder.StreamListener listener) {
        }
    }
}
