/*
 * Needs the Context only for its ContentResolver. Each call makes at most one query, and use
 * closes the cursor on every way out, including the early return inside the block.
 */
package app.prefs

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Finds the file behind a media Uri: a file Uri's own path, else the row's _data column.
 */
class UriPathResolver(private val context: Context) {

    /**
     * The file path, or an empty string when the Uri names no row with a file.
     */
    fun resolvePath(uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) return cursor.getString(0) ?: ""
            }
        return ""
    }
}
