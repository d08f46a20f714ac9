package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audio.library.AudioRepository
import app.model.Song

class SongsByUserViewModel : ViewModel() {
    /**
     * Filled anew by the loader on each load.
     */
    val songs = mutableListOf<Song>()

    val songsLiveData = MutableLiveData<MutableList<Song>>()

    val repository = AudioRepository.getInstance()

    /**
     * Runs the loader on the caller's thread, which must be the main thread.
     */
    fun loadSongs(context: Context) = SongsByUserLoader(this, context).load()
}
