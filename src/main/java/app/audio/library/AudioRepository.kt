/*
 * Queries MediaStore's external audio collection and turns each row into a Song. querySongs keeps
 * a title-sorted list of the music rows in cachedSongs for later reads. loadSongs can be called
 * directly for a fresh list in the provider's order or by date added. The single instance comes
 * from getInstance and is created on first use.
 */
package app.audio.library

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import app.model.Song
import java.io.File

/**
 * The device's song library, read from MediaStore. One instance is shared by every screen.
 */
class AudioRepository private constructor() {

    /**
     * The last full query, sorted by title ignoring case; empty until querySongs has run.
     */
    @Volatile
    var cachedSongs: List<Song> = emptyList()
        private set

    fun querySongs(context: Context) {
        // The list is built and sorted completely before assignment, so readers see either the old
        // list or the whole new one. The sort is stable, so titles that differ only in case keep
        // their query order.
        cachedSongs = loadSongs(context)
            .sortedWith(Comparator { o1, o2 -> String.CASE_INSENSITIVE_ORDER.compare(o1.title, o2.title) })
    }

    /**
     * The music rows of the external volume. With createdByUser every audio row, the user's
     * alarms and ringtones too, oldest first (by date_added), so that a reversed view lists the
     * newest first.
     */
    fun loadSongs(context: Context, createdByUser: Boolean = false): List<Song> {
        val collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATE_ADDED
        )
        // A null sort order leaves row order to the provider.
        val sortOrder = if (createdByUser) MediaStore.Audio.Media.DATE_ADDED + " ASC" else null
        val songs = mutableListOf<Song>()
        // Passing null as the selection returns every audio row; a null cursor from the provider
        // yields an empty list instead of an error.
        context.contentResolver.query(
            collection, projection, if (createdByUser) null else MediaStore.Audio.Media.IS_MUSIC + " != 0", null, sortOrder
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order above, so any change to the
                // projection must be matched here.
                val id = cursor.getLong(0)
                // The title falls back to the file name without its last extension, so
                // /music/a.b.mp3 gives a.b.
                val path = cursor.getString(5) ?: ""
                songs.add(
                    Song(
                        id = id.toInt(),
                        uri = ContentUris.withAppendedId(collection, id),
                        title = cursor.getString(1) ?: File(path).nameWithoutExtension,
                        songNumber = cursor.getInt(2),
                        year = cursor.getInt(3),
                        duration = cursor.getLong(4),
                        firstFolder = File(path).parentFile?.name ?: "",
                        path = path,
                        dateModified = cursor.getLong(6),
                        albumId = cursor.getInt(7),
                        albumName = cursor.getString(8) ?: "",
                        artistId = cursor.getInt(9),
                        artistName = cursor.getString(10) ?: "",
                        dateAdded = cursor.getString(11) ?: "",
                        genres = ""
                    )
                )
            }
        }
        return songs
    }

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls still create exactly one
         * instance.
         */
        private val shared by lazy { AudioRepository() }

        @JvmStatic
        fun getInstance(): AudioRepository = shared
    }
}
