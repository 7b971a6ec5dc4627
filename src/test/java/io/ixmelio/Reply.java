package io.ixmelio;

import io.flutter.plugin.common.MethodChannel;

/** The Dart side's view of one reply in the tests: a success keeps its result (ok), an error "error <code>". */
final class Reply implements MethodChannel.Result {
    Object value = "none";
    boolean done;
    boolean ok;

    @Override
    public void success(Object result) {
        value = result;
        ok = true;
        done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        value = "error " + code;
        done = true;
    }

    @Override
    public void notImplemented() {
        value = "notImplemented";
        done = true;
    }
}
