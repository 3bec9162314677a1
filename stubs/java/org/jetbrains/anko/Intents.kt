/*
 * Stand-in for anko-commons' startActivity (org.jetbrains.anko): starts activity T from any
 * Context, putting each given pair into the Intent as an extra.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    fillIntentArguments(intent, params)
    startActivity(intent)
}

/** Puts each value into the intent under its key with the putExtra overload of its type
 * (arrays and other Serializable values as Serializable). */
fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}
