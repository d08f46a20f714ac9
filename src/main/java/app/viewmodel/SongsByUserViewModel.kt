package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audio.library.AudioRepository
import app.model.Song

class SongsByUserViewModel : ViewModel() {
    /**
     * Filled by the loader and never cleared here.
     */
    val songs = mutableListOf<Song>()

    val songsLiveData = MutableLiveData<List<Song>>()

    val repository = AudioRepository.getInstance()
}
