package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audio.library.AudioRepository
import app.model.Song

class MergeSongsViewModel : ViewModel() {
    /**
     * Holds the cached list as is, or a fresh load sorted by title ignoring case.
     */
    val songList = MutableLiveData<List<Song>>()
    val repository = AudioRepository.getInstance()

    /** Runs the loader on the caller's thread (the screen calls it off the main thread). */
    fun loadSongs(context: Context) = MergeSongsLoader(this, context).load()
}
