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
        // Any state other than STATE_EXPANDED counts as closed, so a collapsed sheet expands on
        // click.
        if (activity.getBottomSheetBehavior().x != BottomSheetBehavior.STATE_EXPANDED) {
            b.setVisibility(View.VISIBLE)
            activity.getBottomSheetBehavior().c(BottomSheetBehavior.STATE_EXPANDED)
        } else {
            activity.getBottomSheetBehavior().c(BottomSheetBehavior.STATE_HIDDEN)
            b.setVisibility(View.GONE)
        }
        // With no songs the sheet still toggles, but the list is left as it was.
        if (service.hasSongs()){
            activity.enqueueAdapter!!.songs = service.songs.toMutableList()
            // Service and adapter now share one list instance, so later changes in the adapter are
            // seen by the service.
            service.songs = activity.enqueueAdapter!!.songs
            val currentSong =
                service.currentSong.get()
            val position: Int =
                activity.enqueueAdapter!!.songs.indexOf(currentSong)
            val layoutManager: TopSongLayoutManager =
                activity.getEnqueueLayoutManager()!!
            layoutManager.H = position
            layoutManager.I = 0

            if (currentSong != null) {
                val adapter = activity.enqueueAdapter!!
                // Retry the lookup with other match settings until the song is found
                currentSong.matchTag = "<known>"
                var index = adapter.songs.indexOf(currentSong)
                if (index < 0) {
                    currentSong.matchMode = 0
                    index = adapter.songs.indexOf(currentSong)
                    if (index < 0) {
                        currentSong.matchMode = 1
                        index = adapter.songs.indexOf(currentSong)
                    }
                }
                // index may still be -1 after every retry, and that value is stored as-is.
                if (adapter.selectedPosition != index) {
                    adapter.selectedPosition = index
                }
            }
            var  recyclerView = activity.findViewById<AnimRecyclerView>(R.id.rv_songs_enqueue)
            // Throws when rv_songs_enqueue has no adapter set.
            val mAdapt =
                recyclerView.getAdapter()
                    ?: throw Exception("The adapter must be set")
            mAdapt.notifyDataSetChanged()
            recyclerView?.scheduleLayoutAnimation()
        }

    }
}
