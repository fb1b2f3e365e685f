// Stand-in for the TalkingData plugin: keeps the context, sends nothing.
package com.talkingdata.talkingdata_sdk_plugin

import android.content.Context

object TalkingDataSDKPlugin {
    @JvmField var context: Context? = null

    fun setContext(context: Context) {
        this.context = context
    }
}
