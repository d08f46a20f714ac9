/*
 * Keeps six views, each looked up once from the row's root, plus one Song that fills two of the
 * text views. setSong stores the song and binds at once through executePendingBindings, which ends
 * in executeBindings here. The other four views are never written here and are left to the caller.
 */
package app.audio.editor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.model.Song;
import media.audio.ringtone.music.editor.R;

/**
 * Binding of layout item_enqueue_songs: its views by id, and the variable song, whose artist and
 * duration are written into tv_artist_name and tv_song_time when it is set.
 */
public class ItemEnqueueSongsBinding extends ViewDataBinding {
    public final ImageView imgEnqueueSongs;
    public final ImageView imgPlay;
    public final TextView textSongName;
    public final TextView tvArtistName;
    public final TextView tvSongTime;
    public final View dragHandle;
    private Song mSong;

    /**
     * findViewById searches the whole inflated row, so a field is non-null only when its id is
     * present in that layout.
     */
    public ItemEnqueueSongsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        imgEnqueueSongs = root.findViewById(R.id.img_enqueue_songs);
        imgPlay = root.findViewById(R.id.img_play);
        textSongName = root.findViewById(R.id.text_song_name);
        tvArtistName = root.findViewById(R.id.tv_artist_name);
        tvSongTime = root.findViewById(R.id.tv_song_time);
        dragHandle = root.findViewById(R.id.drag_handle);
    }

    public Song getSong() {
        return mSong;
    }

    public void setSong(Song song) {
        mSong = song;
        // Binds synchronously instead of waiting for the next frame, so the row shows the new song
        // before setSong returns.
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        // A null song clears both texts, so a reused row never keeps the previous song's artist or
        // time.
        tvArtistName.setText(mSong == null ? null : mSong.getArtistName());
        tvSongTime.setText(mSong == null ? null : mSong.formatDuration());
    }
}
