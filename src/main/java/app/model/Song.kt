/*
 * Holds one track's metadata; formatDuration turns duration into minutes:seconds text.
 */
package app.model

import android.net.Uri

import java.util.Locale

data class Song(
    val id: Int,
    val uri: Uri,
    var title: String,
    val songNumber: Int,
    val year: Int,
    val duration: Long,
    val firstFolder: String,
    val path: String,
    val dateModified: Long,
    val albumId: Int,
    var albumName: String,
    val artistId: Int,
    var artistName: String,
    val dateAdded: String,
    var genres:String,
    var status:Int=0
) {
    /**
     * Reads duration as milliseconds: 185000 gives 185 seconds, hence "3:05". Minutes are not
     * capped, so 3700000 gives "61:40".
     */
    fun formatDuration(): String {
        var secondsTotal: Long = duration / 1000L
        var minutes: Long = secondsTotal / 60L
        var seconds: Long = duration / 1000L % 60L
        // For a positive duration under 1000, the value is read as seconds instead: 500 gives
        // "8:20".
        if ((duration > 0) && minutes == 0L && seconds == 0L) {
            seconds=duration % 60L
            minutes=duration / 60L
        }
        return String.format(Locale.getDefault(), "%01d:%02d", minutes, seconds)
    }
}
