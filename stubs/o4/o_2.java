// Stand-in for the Flutter engine's MethodChannel.Result (the reply to one method call).
package o4;

public interface o_2 {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
