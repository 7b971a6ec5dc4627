// Stand-in for the Flutter engine's ActivityPluginBinding (compile only: no plugin binds here).
package l4;

public interface b_2 {
}
