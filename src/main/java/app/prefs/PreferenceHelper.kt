/*
 * Each call reopens the preferences by name through the given context. The type stored or read
 * follows the runtime type of the argument, so a key must be written and read with the same type
 * on both sides.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData

/**
 * The app's stored settings (the default shared preferences file) and the published pro flag.
 */
object PreferenceHelper {

    /**
     * The pro flag as read at start: true hides ads.
     */
    val preferenceChanges = MutableLiveData<Boolean>()

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * The stored Boolean or Int under key, of the default's type, or the default when none is stored.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPreference(context: Context, key: String, default: T): T {
        val preferences = preferences(context)
        // Anything other than a Boolean is cast to Int, so a Long or String default fails with
        // ClassCastException.
        return when (default) {
            is Boolean -> preferences.getBoolean(key, default)
            else -> preferences.getInt(key, default as Int)
        } as T
    }

    fun <T> putPreference(context: Context, key: String, value: T) {
        preferences(context).edit().apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                else -> putInt(key, value as Int)
            }
        }.apply()
    }
}
