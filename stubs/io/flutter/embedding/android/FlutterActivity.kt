// Stand-in for the Flutter engine, which no registry serves: shows nothing (the UI is Dart).
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()
