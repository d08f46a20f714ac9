package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audio.library.AudioRepository
import app.model.Song

class SongsToTrimViewModel : ViewModel() {
    /**
     * Holds the cached list as is, or a fresh load sorted by title ignoring case.
     */
    val songList = MutableLiveData<List<Song>>()
    val repository = AudioRepository.getInstance()
}
