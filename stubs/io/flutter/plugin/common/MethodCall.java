// Stand-in for Flutter's io.flutter.plugin.common.MethodCall: the Flutter engine is not served by
// any registry here. Only the members the app's code calls.
package io.flutter.plugin.common;

import java.util.Map;

/** One call from the Dart side: a method name and its arguments (a map of named values, or null). */
public class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when there are no arguments or no such name. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Flutter also reads JSONObject arguments; here they throw.
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}
