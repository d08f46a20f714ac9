/*
 * Pairs a ringtone's display title with its content uri.
 */
package app.model

import android.net.Uri

data class Ringtone(val title: String, val uri: Uri)
