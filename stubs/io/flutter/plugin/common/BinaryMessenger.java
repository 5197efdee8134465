// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: the Flutter engine is not
// served by any registry here. Calls travel as MethodCall objects, not encoded bytes.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/** Delivers a call sent on a channel's name to that channel's handler and hands back its reply. */
public class BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    /** Sets the handler of the named channel; null removes it. */
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Sends a call on the named channel, as the Dart side does. The handler's reply (success, error
     * or not implemented) reaches result; a channel with no handler replies not implemented.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // Runs synchronously here; Flutter delivers calls asynchronously on the platform
            // thread.
            handler.onMethodCall(call, result);
        }
    }
}
