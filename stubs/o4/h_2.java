// Stand-in for the Flutter engine's EventChannel.StreamHandler, in the form the app implements it.
package o4;

public interface h_2 {
    /** Dart started listening; events go to sink until onCancel. */
    void g(g_2 sink);

    void onCancel();
}
