// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel: the Flutter engine is not served
// by any registry here. Only the members the app's code calls.
package io.flutter.plugin.common;

/** A named channel on a messenger whose handler answers the Dart side's method calls. */
public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // Handler exceptions propagate here; Flutter sends them back as error replies.
        messenger.setMethodCallHandler(name, handler);
    }

    /** Answers the calls sent on a channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call, handed back to the Dart side. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
