// Stand-in for the Flutter engine: shows nothing (the UI is Dart).
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()
