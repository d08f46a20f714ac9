/*
 * Posts a song list to the view model: the repository's cached songs if any, otherwise a fresh
 * load sorted by title ignoring case.
 */
package app.viewmodel

import android.content.Context

internal class MergeSongsLoader(private val viewModel: MergeSongsViewModel, private val context: Context) {

    fun load() {
        var mSongs = viewModel.repository.cachedSongs
        if (mSongs.isEmpty()) {
            mSongs = viewModel.repository.loadSongs(context = context)
                .sortedWith(Comparator { o1, o2 -> String.CASE_INSENSITIVE_ORDER.compare(o1.title, o2.title) })
                .toList()
        }
        // postValue lets this run off the main thread.
        viewModel.songList.postValue(mSongs)
    }

}
