/*
 * Exposes a LiveData song list and fills it by running MusicPlayerLoader in a viewModelScope
 * coroutine on the IO dispatcher, cancelled when the view model is cleared.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.audio.library.AudioRepository
import app.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MusicPlayerViewModel : ViewModel() {
    val songList = MutableLiveData<List<Song>>()
    val repository = AudioRepository.getInstance()

    /** Loads the library off the main thread; the result arrives through songList. */
    fun loadSongs(context: Context) {
        // The loader posts its result, so no switch back to the main thread is needed.
        viewModelScope.launch(Dispatchers.IO) { MusicPlayerLoader(this@MusicPlayerViewModel, context).load() }
    }
}
