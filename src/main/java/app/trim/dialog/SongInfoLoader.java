/*
 * Looks up a title and artist for a file path in the MediaStore. The constructor sets title to the
 * file's base name, then runs loadMetadata and discards any exception, so title keeps the base
 * name unless a lookup replaces it. loadMetadata walks the genre list and queries each genre's
 * members for the path, stopping at the first match. It then reads TITLE and ARTIST from the first
 * media row whose DATA equals the path.
 */
package app.trim.dialog;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

public class SongInfoLoader {

    public Uri contentUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;

    public Activity activity = null;
    public String path = "";

    public String title = "";
    public String artist = "";

    public SongInfoLoader(Activity activity,
                          String path) {
        this.activity = activity;
        this.path = path;
        this.title = fileBaseName(this.path);
        // A null cursor or a missing column throws inside loadMetadata and is dropped here; fields
        // set before the throw keep their values.
        try {
            loadMetadata();
        } catch (Exception e) {
        }
    }

    public final void loadMetadata() {

        // 获取流派列表
        HashMap<String, String> genres = new HashMap<String, String>();
        Cursor cursor = activity.getContentResolver().query(contentUri,
                new String[]{MediaStore.Audio.Genres._ID,
                        MediaStore.Audio.Genres.NAME}, null, null, null);
        // For an empty genre table, moveToFirst leaves the cursor after the last row, so the loop
        // runs zero times.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            genres.put(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();

        // 查找包含该文件的流派
        for (String genreId : genres.keySet()) {
            // Each genre's members are queried at <genres uri>/<id>/members, limited to rows whose
            // DATA equals path.
            Cursor cursor2 = activity.getContentResolver().query(
                    Uri.parse(contentUri.toString() + "/" + genreId
                            + "/members"),
                    new String[]{MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{this.path}, null);
            if (cursor2.getCount() != 0) {
                cursor2.close();
                // 只使用第一个匹配的流派
                break;
            }
            cursor2.close();
        }

        // 查询该文件的媒体信息
        Uri songsUri = MediaStore.Audio.Media.getContentUriForPath(this.path);
        Cursor cursor3 = activity.getContentResolver().query(songsUri,
                new String[]{MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.YEAR,
                        MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.DATA + " = ?",
                new String[]{this.path}, null);

        // 設置数据
        if (cursor3.getCount() == 0) {
            //如果没有，使用文件名
            this.title = fileBaseName(this.path);
            this.artist = "";
            cursor3.close();
            return;
        }

        // Only the first matching row is read; an empty TITLE falls back to the base name.
        cursor3.moveToFirst();
        this.title = getColumnString(cursor3, MediaStore.Audio.Media.TITLE);
        if (this.title == null || this.title.length() == 0) {
            this.title = fileBaseName(this.path);
        }
        // artist becomes null, not "", when ARTIST is empty, because getColumnString maps empty
        // values to null.
        this.artist = getColumnString(cursor3, MediaStore.Audio.Media.ARTIST);
        cursor3.close();
    }

    public final String getColumnString(Cursor cursor, String name) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(name));
        if (value == null || value.length() <= 0) {
            return null;
        }
        return value;
    }

    /**
     * Takes the text between the last '/' and the last '.', or to the end when no '.' follows the
     * last '/'.
     */
    public final String fileBaseName(String input) {
        // Example: "/music/song.mp3" gives "song". "/a.b/c" has its last '.' before the last '/',
        // so it gives "c". "song.mp3" has no '/', so it starts at index 0 and gives "song".
        int index = input.lastIndexOf('/');
        int index2 = input.lastIndexOf('.');
        if (index2 <= index) index2 = input.length();
        return input.substring(index + 1, index2);
    }
}
