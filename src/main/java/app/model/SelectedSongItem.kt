/*
 * Immutable record of a chosen song's position, id, uri, name, artist.
 */
package app.model

import android.net.Uri

data class SelectedSongItem(
    val position: Int,
    val songId: Int,
    val uri: Uri,
    val songName: String,
    val artist: String
)
