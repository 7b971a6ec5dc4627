// Stand-in for Firebase Messaging's WithinAppServiceBinder intent holder (compile-only).
package app.messaging;

public class ServiceIntentHandler {
    public Completion completion;

    public static class Completion {
        public void complete(Object value) {
        }
    }
}
