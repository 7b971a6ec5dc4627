// Stand-in for a camera-pipe stop request (compile-only).
package app.media;

public class Stopped {
}
