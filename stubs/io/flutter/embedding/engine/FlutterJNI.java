// Stand-in for the Flutter engine's FlutterJNI, the native bridge handed to a new FlutterEngine (compile only: nothing native runs).
package io.flutter.embedding.engine;

public final class FlutterJNI {
}
