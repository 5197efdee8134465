// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: the Flutter engine is not
// served by any registry here. Only the members the app's code calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

/** The Dart side of an engine, reached through its messenger. */
public class DartExecutor {

    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
