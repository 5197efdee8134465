// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: the Flutter engine is not
// served by any registry here. Only the members the app's code calls.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/** The engine of one FlutterActivity: it holds the Dart executor and so the channels' messenger. */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
