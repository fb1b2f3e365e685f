/*
 * Drives DocumentScanPlugin under Robolectric through the stubbed Flutter messenger. ScanHost
 * attaches the plugin, invokes the document_scan channel and collects every reply in answers,
 * while scan and answer act as the engine launching ScanActivity and the camera returning its
 * result. ScanExample prints one scan of the comma-separated pages property, and
 * DocumentScanPluginTest checks the replies. JUnit builds a fresh ScanHost per test, so answers
 * starts empty; answer must follow scan, because it reads the request ScanActivity started.
 */
package com.example.document_scan

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renrador.homework.open.MainActivity
import com.talkingdata.talkingdata_sdk_plugin.TalkingDataSDKPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Plays the Flutter engine, Android and the camera. */
open class ScanHost {
    val app = RuntimeEnvironment.getApplication()
    val messenger = BinaryMessenger()
    val binding = FlutterPlugin.FlutterPluginBinding(app, messenger)
    val plugin = DocumentScanPlugin().apply { onAttachedToEngine(binding) }
    val answers = mutableListOf<Any?>()

    /**
     * Uses the handler the plugin registered on attach; getValue throws if the channel has no
     * handler, as after detach.
     */
    fun call(method: String) = messenger.handlers.getValue("document_scan").onMethodCall(MethodCall(method), object : MethodChannel.Result {
        override fun success(result: Any?) { answers += result }
        override fun notImplemented() { answers += "not implemented" }
    })

    /**
     * Builds ScanActivity from the intent that getScanUrl started; the tests expect no reply until
     * a camera result or destroy.
     */
    fun scan() = call("getScanUrl").let { Robolectric.buildActivity(ScanActivity::class.java, shadowOf(app).nextStartedActivity).setup() }

    /**
     * Feeds the given code and data back to ScanActivity's request, then drains the main looper so
     * queued replies run; returns the request for checks.
     */
    fun answer(activity: ScanActivity, code: Int, data: Intent?) = shadowOf(activity).nextStartedActivityForResult.intent.also {
        shadowOf(activity).receiveResult(it, code, data)
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

/** The start: one scan of -Dpages=a.jpg,b.jpg, or a cancel. */
@RunWith(RobolectricTestRunner::class)
class ScanExample : ScanHost() {
    @Test
    fun run() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // With -Dpages=a.jpg,b.jpg this gives [a.jpg, b.jpg]; an unset or empty property gives an
        // empty list and so a cancel.
        val pages = System.getProperty("pages").orEmpty().split(',').filter { it.isNotEmpty() }
        answer(scan().get(), if (pages.isEmpty()) RESULT_CANCELED else RESULT_OK, Intent().putStringArrayListExtra("croppedImageResults", ArrayList(pages)))
        println("getScanUrl returned: \"${answers.single()}\"")
    }
}

@RunWith(RobolectricTestRunner::class)
class DocumentScanPluginTest : ScanHost() {
    @Test
    fun appStartHandsTalkingDataTheActivity() {
        assertSame(Robolectric.buildActivity(MainActivity::class.java).setup().get(), TalkingDataSDKPlugin.context)
    }

    @Test
    fun scanAnswersTheFirstPage() {
        // recreate makes the scan survive a configuration change before the result arrives.
        val activity = scan().recreate().get()
        assertEquals(ScanActivity::class.java.name, activity.intent.component?.className)
        assertTrue(activity.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val request = answer(activity, RESULT_OK, Intent().putExtra("croppedImageResults", arrayListOf("a.jpg", "b.jpg")))
        assertEquals(1, request.getIntExtra("maxNumDocuments", 0))
        assertEquals(listOf("a.jpg"), answers)
        assertTrue(activity.isFinishing)
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count())
    }

    @Test
    fun scanWithoutAPageAnswersEmptyOnce() {
        // Three endings are an error extra, a cancel, and destroy with no result; each must reply
        // the empty string exactly once, and a late broadcast on the scan's action must add
        // nothing.
        for (end in listOf<(ScanActivity) -> Any>(
            { answer(it, RESULT_OK, Intent().putExtra("error", "no camera")) },
            { answer(it, RESULT_CANCELED, null) },
            {})) {
            answers.clear()
            val scan = scan()
            end(scan.get())
            scan.destroy()
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(scan.get().intent.action).putExtra("result_key", "late"))
            idle()
            assertEquals(listOf(""), answers)
        }
    }

    @Test
    fun otherMethodIsNotImplemented() {
        call("other")
        assertEquals(listOf("not implemented"), answers)
    }

    @Test
    fun detachClearsTheHandler() {
        plugin.onDetachedFromEngine(binding)
        assertFalse("document_scan" in messenger.handlers)
    }
}
