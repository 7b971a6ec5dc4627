package io.ixmelio;

/** The Dart side's view of one reply in the tests: a success keeps its result (ok), an error "error <code>". */
final class Reply implements o4.o_2 {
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
