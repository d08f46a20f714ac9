package app.viewmodel

import android.content.Context

internal class SongsByUserLoader(private val viewModel: SongsByUserViewModel, private val context: Context) {

    fun load() {
        // A load on the same view model (the screen made again) starts from an empty list.
        viewModel.songs.clear()
        viewModel.repository.loadSongs(context = context, createdByUser = true).toList()
            .forEach { song ->
                if (song.firstFolder == "audioFiles") {
                    // Only songs whose firstFolder is "audioFiles" are kept.
                    viewModel.songs.add(song)
                }
            }
        // Setting value directly requires the main thread, unlike postValue.
        viewModel.songsLiveData.value = viewModel.songs
    }

}
