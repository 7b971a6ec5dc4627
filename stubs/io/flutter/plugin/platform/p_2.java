// Stand-in for the Flutter engine's native bridge handed to a new FlutterEngine (compile only: nothing native runs).
package io.flutter.plugin.platform;

public final class p_2 {
}
