// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity: the Flutter engine is not
// served by any registry here. Only the members the app's code and its Dart side use.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/** An Activity that, when created, makes its Flutter engine and hands it to configureFlutterEngine. */
public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        // Flutter's own configureFlutterEngine registers the generated plugins; this stub's does
        // nothing.
        configureFlutterEngine(flutterEngine);
    }

    /** The engine made in onCreate; the Dart side sends its calls through its messenger. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Called once the engine exists; subclasses register their channels here. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
