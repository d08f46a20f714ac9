/*
 * A click toggles the main player bottom sheet and its control layout. When the service has songs,
 * it also refreshes the queue list. The adapter receives a copy of the service's songs and the
 * service is pointed at that same copy. The list then scrolls to the current song, the adapter's
 * selectedPosition is set to it, and the list is redrawn with a layout animation.
 */
package app.listeners

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.peldevia.music.MusicService
import com.peldevia.music.ui.AnimRecyclerView
import com.peldevia.music.ui.activitys.MusicPlayerActivity
import com.peldevia.music.utils.TopSongLayoutManager
import media.audio.ringtone.music.editor.R

class SheetToggleListener(
    private var activity : MusicPlayerActivity,
    private var service : MusicService
) : View.OnClickListener {
    override fun onClick(view: View) {
        val b: LinearLayout =
            activity.findViewById(R.id.bottom_sheet_main_player_control)
        if (activity.mainBottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            b.setVisibility(View.VISIBLE)
            activity.mainBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            activity.mainBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            b.setVisibility(View.GONE)
        }
        if (service.hasSongs()){
            // After these two lines, the adapter and the service hold one shared list object, so
            // changes made through either are seen by both.
            activity.enqueueSongsAdapter!!.songs = service.songs.toMutableList()
            service.songs = activity.enqueueSongsAdapter!!.songs
            val currentSong =
                service.currentSong.value
            // indexOf relies on the song type's equality and gives -1 when the song is absent;
            // that value is passed to the scroll call as it is.
            val position: Int =
                activity.enqueueSongsAdapter!!.songs.indexOf(currentSong)
            val layoutManager: TopSongLayoutManager =
                activity.enqueueLayoutManager!!
            // The scroll uses the index found before the status retries below.
            layoutManager.scrollToPositionWithOffset(position, 0)

            if (currentSong != null) {
                val adapter = activity.enqueueSongsAdapter!!
                // Retry the lookup with other match settings until the song is found
                var index = adapter.songs.indexOf(currentSong)
                if (index < 0) {
                    // The status writes change the current song object itself, and the last value
                    // set remains after the click.
                    currentSong.status = 0
                    index = adapter.songs.indexOf(currentSong)
                    if (index < 0) {
                        currentSong.status = 1
                        index = adapter.songs.indexOf(currentSong)
                    }
                }
                // For example, if the song matches only after status=0, at index 5,
                // selectedPosition becomes 5; if every lookup fails, it becomes -1.
                if (adapter.selectedPosition != index) {
                    adapter.selectedPosition = index
                }
            }
            var  recyclerView = activity.findViewById<AnimRecyclerView>(R.id.rv_songs_enqueue)
            // If the RecyclerView has no adapter, this throws and ends the click before any
            // redraw.
            val mAdapt =
                recyclerView.getAdapter()
                    ?: throw Exception("The adapter must be set")
            // Every row is rebound, and scheduleLayoutAnimation replays the list's layout
            // animation on the next layout pass.
            mAdapt.notifyDataSetChanged()
            recyclerView?.scheduleLayoutAnimation()
        }

    }
}
