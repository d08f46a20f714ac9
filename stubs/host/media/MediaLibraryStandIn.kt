// Stand-in for the device's media library (MediaStore's "media" provider), which Robolectric lacks.
// Audio rows live in an in-memory SQLite table over real files; the start and the tests register
// it under the "media" authority and fill it. As the media scanner does, it reads the length of a
// file that a row is inserted for, or that a row publishes (is_pending 0).
package host.media

import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.app.RemoteAction
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection
import org.jaudiotagger.audio.AudioFileIO

class MediaLibraryStandIn : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    /** Rows of other apps that the user has let this app change. */
    private val granted = mutableSetOf<Long>()

    /** The user's consent, given in the dialog that a RecoverableSecurityException's action opens. */
    fun grantWrite(uri: Uri) {
        granted += ContentUris.parseId(uri)
    }

    /**
     * A row that another app owns (owner_package_name) can't be changed until the user consents,
     * as on Android 10 and later.
     */
    private fun checkWritable(uri: Uri) {
        // Consent here comes only from grantWrite; with MediaStore, the system dialog behind the
        // exception's action grants it.
        val id = mediaId(uri)?.takeIf { it >= 0 && it !in granted } ?: return
        val owner = db.rawQuery("SELECT owner_package_name FROM audio WHERE _id = ?", arrayOf(id.toString())).use {
            if (it.moveToFirst()) it.getString(0) else null
        }
        if (owner == null || owner == context!!.packageName) return
        val consent = PendingIntent.getActivity(context, id.toInt(), Intent(ACTION_ALLOW_WRITE, uri), PendingIntent.FLAG_IMMUTABLE)
        throw RecoverableSecurityException(SecurityException("$owner owns $uri"), "Allow changing this audio file?",
            RemoteAction(Icon.createWithResource(context, android.R.drawable.ic_dialog_alert), "Allow", "Allow", consent))
    }

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT," +
                " title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER DEFAULT 0, album TEXT," +
                " album_id INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, year INTEGER DEFAULT 0," +
                " track INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER, size INTEGER," +
                " mime_type TEXT, is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0," +
                " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0," +
                " is_drm INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0, relative_path TEXT, genre TEXT," +
                " owner_package_name TEXT, volume TEXT)"
        )
        // A genre's id is the smallest _id among its songs.
        db.execSQL("CREATE VIEW genres AS SELECT MIN(_id) AS _id, genre AS name FROM audio WHERE genre IS NOT NULL GROUP BY genre")
        return true
    }

    /** The row id of content://media/<volume>/audio/media/<id>, -1 for the collection, null for other Uris. */
    private fun mediaId(uri: Uri): Long? {
        val segments = uri.pathSegments
        if (segments.size < 3 || segments[1] != "audio" || segments[2] != "media") return null
        return if (segments.size == 4) segments[3].toLong() else -1L
    }

    /** The internal volume stands alone; every other volume name is a part of external. */
    private fun volume(uri: Uri) = if (uri.pathSegments[0] == "internal") "internal" else "external"

    private fun where(uri: Uri, selection: String?, args: Array<String>?): Pair<String, Array<String>> {
        val id = mediaId(uri) ?: throw IllegalArgumentException("Unknown Uri $uri")
        val clause = "volume = ?" + (if (id < 0) "" else " AND _id = ?") +
            if (selection.isNullOrEmpty()) "" else " AND ($selection)"
        // Every volume name but internal matches the same external rows here, while MediaStore
        // limits a named volume such as external_primary to its own items.
        return clause to arrayOf(volume(uri)) + (if (id < 0) emptyArray() else arrayOf(id.toString())) + (args ?: emptyArray())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor? {
        val segments = uri.pathSegments
        val cursor = if (segments.size >= 3 && segments[1] == "audio" && segments[2] == "genres") {
            if (segments.size == 5 && segments[4] == "members") {
                val clause = "volume = ? AND genre = (SELECT name FROM genres WHERE _id = ?)" +
                    if (selection.isNullOrEmpty()) "" else " AND ($selection)"
                val args = arrayOf(volume(uri), segments[3]) + (selectionArgs ?: emptyArray())
                db.query("audio", projection, clause, args, null, null, sortOrder)
            } else db.query("genres", projection, selection, selectionArgs, null, null, sortOrder)
        } else {
            val (clause, args) = where(uri, selection, selectionArgs)
            // Pending rows (is_pending 1) come back here like any other, while MediaStore leaves
            // them out of a query unless it asks for them.
            db.query("audio", projection, clause, args, null, null, sortOrder)
        }
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun getType(uri: Uri): String? {
        val id = mediaId(uri) ?: return null
        if (id < 0) return "vnd.android.cursor.dir/audio"
        db.rawQuery("SELECT mime_type, _data FROM audio WHERE _id = ?", arrayOf(id.toString())).use {
            if (!it.moveToFirst()) return null
            return it.getString(0) ?: URLConnection.guessContentTypeFromName(it.getString(1)) ?: "audio/mpeg"
        }
    }

    /**
     * Without _data the file goes under the external storage root, in relative_path (Music/ by
     * default), named by _display_name or title with .mp3 added when no extension is given, and
     * " (n)" added when that name is taken, as MediaStore does.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (mediaId(uri) != -1L) throw IllegalArgumentException("Unknown Uri $uri")
        val row = ContentValues(values ?: ContentValues())
        if (row.getAsString("_data") == null) {
            val folder = File(Environment.getExternalStorageDirectory(), row.getAsString("relative_path") ?: "Music/")
            val name = row.getAsString("_display_name") ?: row.getAsString("title") ?: "audio"
            val base = if (name.contains('.')) name.substringBeforeLast('.') else name
            val extension = if (name.contains('.')) name.substringAfterLast('.') else "mp3"
            var file = File(folder, "$base.$extension")
            var n = 1
            while (file.exists() || taken(file.path)) file = File(folder, "$base (${n++}).$extension")
            folder.mkdirs()
            row.put("_data", file.path)
        }
        val file = File(row.getAsString("_data"))
        if (row.getAsString("_display_name") == null) row.put("_display_name", file.name)
        if (row.getAsString("title") == null) row.put("title", file.nameWithoutExtension)
        if (row.getAsLong("date_added") == null) row.put("date_added", System.currentTimeMillis() / 1000)
        row.put("date_modified", file.lastModified() / 1000)
        row.put("size", file.length())
        if (row.getAsLong("duration") == null) scannedDuration(file)?.let { row.put("duration", it) }
        // Plain lower case here, not the collation key that MediaStore computes for title_key.
        row.put("title_key", row.getAsString("title").lowercase())
        row.put("volume", volume(uri))
        val id = db.insertOrThrow("audio", null, row)
        val inserted = ContentUris.withAppendedId(Uri.parse("content://media/${volume(uri)}/audio/media"), id)
        context!!.contentResolver.notifyChange(inserted, null)
        return inserted
    }

    private fun taken(path: String): Boolean =
        db.rawQuery("SELECT _id FROM audio WHERE _data = ?", arrayOf(path)).use { it.count > 0 }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        checkWritable(uri)
        val row = ContentValues(values ?: return 0)
        row.getAsString("title")?.let { row.put("title_key", it.lowercase()) }
        // Only duration is read again here; size and date_modified keep their values from insert,
        // while the media scanner rescans the whole file.
        if (row.getAsInteger("is_pending") == 0) path(uri)?.let { scannedDuration(File(it)) }?.let { row.put("duration", it) }
        val (clause, args) = where(uri, selection, selectionArgs)
        val count = db.update("audio", row, clause, args)
        if (count > 0) context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    /** Deletes the rows and their files, as MediaStore does. */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        checkWritable(uri)
        val (clause, args) = where(uri, selection, selectionArgs)
        db.query("audio", arrayOf("_data"), clause, args, null, null, null).use {
            while (it.moveToNext()) it.getString(0)?.let { path -> File(path).delete() }
        }
        val count = db.delete("audio", clause, args)
        if (count > 0) context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    /** The file of the row that the Uri names, or null for a collection or a missing row. */
    private fun path(uri: Uri): String? {
        val id = mediaId(uri)?.takeIf { it >= 0 } ?: return null
        return db.rawQuery("SELECT _data FROM audio WHERE _id = ?", arrayOf(id.toString())).use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }

    /**
     * The media scanner's part: the length in milliseconds of an audio file that is written, or
     * null when it is empty or can't be read.
     */
    private fun scannedDuration(file: File): Long? = try {
        (AudioFileIO.read(file).audioHeader.preciseTrackLength * 1000).toLong()
    } catch (e: Exception) {
        null
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // Opening for write checks no owner here, whereas MediaStore asks for the user's consent,
        // as it does on update and delete.
        if ((mediaId(uri) ?: -1) < 0) throw FileNotFoundException("No file for $uri")
        val file = File(path(uri) ?: throw FileNotFoundException("No row for $uri"))
        if (mode.contains('w')) file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    companion object {
        const val ACTION_ALLOW_WRITE = "host.media.action.ALLOW_WRITE"
    }
}
