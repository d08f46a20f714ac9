/*
 * Shows the device's song list, a bottom-sheet player panel, a drag-sortable play queue and a
 * lyrics sheet, all driven by the MusicService singleton. onCreate wires the views, asks the view
 * model to load songs, and observes its songList LiveData, which rebuilds the list adapter on each
 * emission. It also observes the service's currentSong and isPlaying LiveData to refresh titles,
 * artwork, highlights and the play button. Edit and delete requests arrive through onMenuItemClick
 * and act on the currentSong field; on Android Q and later a RecoverableSecurityException sends
 * the user to a system consent screen, and onActivityResult finishes the action under request code
 * 3 for edit and 2 for delete. onDeleteSong keeps the list adapter and the service's media source
 * in step after a delete, and onProgressUpdate feeds the player control's position into the
 * progress bar.
 */
package com.peldevia.music.ui.activitys

import android.app.RecoverableSecurityException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.peldevia.music.MusicService
import media.audio.ringtone.music.editor.R.id as ViewIds
import app.adapters.EnqueueSongsAdapter
import app.adapters.SongListAdapter
import app.audio.library.AudioRepository
import app.model.SelectedSongItem
import app.model.Song
import com.peldevia.music.ui.AnimRecyclerView
import com.peldevia.music.ui.MainPlayControlBox
import app.music.service.dialog.SleepTimerDialog
import com.peldevia.music.ui.dialog.SongDetailDialog
import app.listeners.BoxCollapseAnimation
import app.listeners.LyricsCloseListener
import app.listeners.LyricsLoadListener
import app.listeners.PlayerSheetCollapseListener
import app.listeners.SheetToggleListener
import com.peldevia.music.utils.CustomBottomSheetBehavior
import com.peldevia.music.utils.TopSongLayoutManager
import app.viewmodel.MusicPlayerViewModel
import cn.pedant.SweetAlert.SweetAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import media.audio.ringtone.music.editor.R

class MusicPlayerActivity : AppCompatActivity(), PlayerControlView.ProgressUpdateListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Scoped to this activity by viewModels(); its songList LiveData is the only source the song
     * list adapter is built from.
     */
    private val musicPlayerViewModel: MusicPlayerViewModel by viewModels()
    /**
     * Null until songList first emits; each emission replaces it with a new SongListAdapter over a
     * mutable copy of the list, which onDeleteSong then edits in place.
     */
    private var adapter: SongListAdapter? = null
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException. The
     * sheet starts hidden and not draggable, so only code can open it.
     */
    lateinit var mainBottomSheetBehavior: CustomBottomSheetBehavior

    /**
     * Both set in onCreate; the adapter reaches the RecyclerView only through the drag-drop
     * wrapper, and the currentSong observer uses it to move the queue highlight.
     */
    var enqueueLayoutManager: TopSongLayoutManager? = null
    var enqueueSongsAdapter: EnqueueSongsAdapter? = null

    /**
     * Kept so the songList observer can scroll the main list to the playing song.
     */
    private var songsLayoutManager: TopSongLayoutManager? = null

    /**
     * Holds 0 or 1. The currentSong observer sets it to 1 when it fires before any list adapter
     * exists; nothing in this class sets it back to 0, so every later list rebuild also scrolls to
     * the playing song.
     */
    private var scrollToCurrentPending = 0

    /**
     * The song the edit and delete menu acts on; onMenuItemClick checks it for null, but
     * onActivityResult dereferences it with !!, so it must still be set when a consent result
     * arrives.
     */
    var currentSong: SelectedSongItem? = null

    /**
     * Removes row pos from the list adapter, then the same index from the service's media source
     * and the song whose id matches songId from the service's list, and finally re-queries the
     * library in the background. pos must be a valid adapter index, or removeAt throws, and it is
     * assumed to index the service's media source the same way.
     */
    fun onDeleteSong(pos: Int, songId: Int) {
        val instance: MusicService? = MusicService.instance
        adapter?.songs?.removeAt(pos)
        adapter?.let {
            it.notifyItemRemoved(pos)
            // Rebinds the rows that moved up, so views bound by position show their new index;
            // deleting position 2 of 5 moves the old rows 3 and 4 to 2 and 3.
            it.notifyItemRangeChanged(pos, it.itemCount)
        }
        if (instance?.currentSource != null) {
            // Any exception from the service-side removal is swallowed, so the list row stays
            // removed even if the media source or song list could not be changed.
            try {
                instance.currentSource?.removeMediaSource(pos)
                if (instance.hasSongs()) {
                    for (song in instance.getSongs()) {
                        if (songId == song.id) {
                            // The break directly after remove ends the loop before the iterator
                            // advances over the changed list, which for standard Java lists would
                            // throw ConcurrentModificationException.
                            instance.getSongs().remove(song)
                            break
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Runs on the IO dispatcher inside lifecycleScope, so it is cancelled if the activity is
        // destroyed; the query's return value is not used here.
        lifecycleScope.launch(Dispatchers.IO) {
            AudioRepository.getInstance().querySongs(context = this@MusicPlayerActivity.applicationContext)
        }
    }

    /**
     * Request code 2 comes from the delete consent and 3 from the edit consent launched in
     * onMenuItemClick. After a granted delete, the delete is repeated and the lists update only if
     * a row was actually removed; after a granted edit, only the detail dialog is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (contentResolver.delete(currentSong!!.uri,
                            null, null) > 0) {
                onDeleteSong(currentSong!!.position, currentSong!!.songId)
            }
        }
        if (requestCode == 3 && resultCode == RESULT_OK) {
            val dialog = SongDetailDialog(this, currentSong!!)
            dialog.show()
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // super is called in every case, so results with other request codes still reach
        // fragments.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)
        setSupportActionBar(findViewById(ViewIds.toolbar_player) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = resources.getString(R.string.music)
        // The load is started before the observer is attached; LiveData delivers the latest value
        // to the observer once the activity is started, so no emission is missed.
        musicPlayerViewModel.loadSongs(this)

        // Each emission toggles the empty label and swaps in a new adapter; if a scroll was
        // deferred, it also locates and highlights the playing song.
        musicPlayerViewModel.songList.observe(this, Observer<List<Song>> { songList ->
            if (songList.isEmpty()) {
                (findViewById(ViewIds.tv_empty) as TextView).visibility = View.VISIBLE
            } else {
                (findViewById(ViewIds.tv_empty) as TextView).visibility = View.GONE
            }
            val boxPlayControlView = findViewById(ViewIds.boxView) as MainPlayControlBox
            adapter = SongListAdapter(
                    this, songList.toMutableList(), boxPlayControlView)
            (findViewById(ViewIds.rv_songs) as RecyclerView).adapter = adapter
            // Observers fire only once the activity is STARTED, so songsLayoutManager, assigned
            // later in onCreate, is already set when this branch runs.
            if (scrollToCurrentPending == 1) {
                val instance = MusicService.instance
                if (instance != null) {
                    val liveSong = instance.currentSong
                    if (liveSong != null) {
                        val currentSong = liveSong.value
                        if (currentSong != null) {
                            // Linear search by id: with adapter ids [4, 9, 7] and playing id 9 the
                            // loop stops at i = 1; if no id matches, currentIndex stays -1 and no
                            // scroll happens.
                            var currentIndex = -1
                            var i = 0
                            val size = adapter!!.songs.size
                            while (true) {
                                if (i >= size) {
                                    break
                                } else if (currentSong.id != adapter!!.songs[i].id) {
                                    i++
                                } else {
                                    currentIndex = i
                                    break
                                }
                            }
                            if (currentIndex >= 0) {
                                // move the pending scroll position of the layout manager to the playing song
                                songsLayoutManager?.run {
                                    scrollToPositionWithOffset(currentIndex, 0)
                                }
                            }
                            // Runs even when the song was not found in the list.
                            adapter!!.highlightSong(currentSong)
                        }
                    }
                }
            }
        })

        (findViewById(ViewIds.rv_songs) as RecyclerView).setHasFixedSize(true)
        songsLayoutManager = TopSongLayoutManager(this)
        (findViewById(ViewIds.rv_songs) as RecyclerView).layoutManager = songsLayoutManager
        (findViewById(ViewIds.main_player_control) as PlayerControlView).setPlayer(MusicService.instance?.getPlayer())
        (findViewById(ViewIds.main_player_control) as PlayerControlView).setProgressUpdateListener(this)
        // From here on, onCreate requires a live MusicService instance; a null instance throws
        // NullPointerException.
        val service = MusicService.instance!!
        val mainPlayerControlBottomSheet = findViewById(ViewIds.bottom_sheet_main_player_control) as LinearLayout
        // Made hideable so the hidden state is allowed; with dragging off, only code changes the
        // state.
        mainBottomSheetBehavior = CustomBottomSheetBehavior.from(mainPlayerControlBottomSheet)
        mainBottomSheetBehavior.run {
            setHideable(true)
            state = BottomSheetBehavior.STATE_HIDDEN
            isDraggable = false
        }

        enqueueLayoutManager = TopSongLayoutManager(this)
        // The RecyclerView gets the wrapped adapter, not EnqueueSongsAdapter itself, so drag and
        // drop events reach the queue adapter through the wrapper.
        val dragDropManager = RecyclerViewDragDropManager()
        enqueueSongsAdapter = EnqueueSongsAdapter(this, service)
        val wrappedAdapter = dragDropManager.createWrappedAdapter(enqueueSongsAdapter!!)
        (findViewById(ViewIds.rv_songs_enqueue) as AnimRecyclerView).setHasFixedSize(true)
        (findViewById(ViewIds.rv_songs_enqueue) as AnimRecyclerView).layoutManager = enqueueLayoutManager
        (findViewById(ViewIds.rv_songs_enqueue) as AnimRecyclerView).adapter = wrappedAdapter
        (findViewById(ViewIds.rv_songs_enqueue) as AnimRecyclerView).scheduleLayoutAnimation()


        // The cast throws if the list's item animator is not a SimpleItemAnimator; change
        // animations let the queue highlight updates animate.
        val animator = (findViewById(ViewIds.rv_songs_enqueue) as AnimRecyclerView).itemAnimator

        (animator as SimpleItemAnimator).supportsChangeAnimations = true


        dragDropManager.attachRecyclerView((findViewById(ViewIds.rv_songs_enqueue) as AnimRecyclerView))

        (findViewById(ViewIds.close_enqueue_bottom_sheet) as ConstraintLayout).setOnClickListener(PlayerSheetCollapseListener(this))
        (findViewById(ViewIds.main_equeue_bottom_sheet) as ImageButton).setOnClickListener(SheetToggleListener(this, service))

        // The lyrics sheet is set up the same way as the player sheet, and this one behavior
        // instance is passed to both the load and close listeners, so both drive the same sheet.
        val mBehavior = CustomBottomSheetBehavior.from(findViewById(ViewIds.lyric_container) as LinearLayout)
        mBehavior.apply {
            setHideable(true)
            state = BottomSheetBehavior.STATE_HIDDEN
            isDraggable = false
        }

        (findViewById(ViewIds.lyrics) as ImageButton).setOnClickListener(
            LyricsLoadListener(this, service, mBehavior)
        )
        (findViewById(ViewIds.img_close_lyrics) as ImageView).setOnClickListener(LyricsCloseListener(this, mBehavior))
        (findViewById(ViewIds.bottom_sheet_main_player_control) as LinearLayout).setOnTouchListener(View.OnTouchListener { v, event -> true })

        (findViewById(ViewIds.img_timer) as ImageButton).setOnClickListener {
            // Each tap creates and shows a new dialog.
            SleepTimerDialog(this@MusicPlayerActivity).show()
        }
        // Looked up once; the volume click listener captures it.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        (findViewById(ViewIds.img_volume) as ImageView).setOnClickListener {
            val vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // Writes back the current music-stream level, so the volume stays the same and
            // FLAG_SHOW_UI only brings up the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI)
        }
        (findViewById(ViewIds.img_close_panel) as ImageView).setOnClickListener {
            // Runs the collapse animation on the play control box, hides the close_ad button and
            // shows the song name and artist labels.
            val interpolator = LinearInterpolator()
            b.f.a.a.a.a().apply {
                k = 300
                j = interpolator
                a(findViewById(ViewIds.boxView) as MainPlayControlBox, null,
                        BoxCollapseAnimation)

            }.b()
            (findViewById(ViewIds.close_ad) as ImageButton).visibility = View.GONE
            (findViewById(ViewIds.tv_song_name) as TextView).visibility = View.VISIBLE
            (findViewById(ViewIds.tv_song_artist) as TextView).visibility = View.VISIBLE
        }

        (findViewById(ViewIds.img_share_song) as ImageButton).setOnClickListener {
            // Sends the playing song's URI with a read grant so the receiving app can open the
            // content URI; if no song is playing the stream extra is null, and any exception, such
            // as no app handling the intent, ends in a toast.
            try {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_STREAM, MusicService.instance?.currentSong?.value?.uri)
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                share.type = "audio/*"
                startActivity(share)
            } catch (e: Exception) {
                Toast.makeText(this@MusicPlayerActivity, "Error share this file}",
                        Toast.LENGTH_SHORT).show()
            }
        }


        // The observer is registered only if the service exists when onCreate runs; it refreshes
        // the service start state, the mini player, titles, artwork and both highlights on each
        // song change.
        MusicService.instance?.currentSong?.observe(this, Observer<Song> {
            val service = MusicService.instance!!
            // A pendingStart of 1 makes the first emission start the service; on O and later
            // startForegroundService is required to start it from here, and resetting the flag
            // keeps later emissions from starting it again.
            if (service.pendingStart == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(Intent(this@MusicPlayerActivity, MusicService::class.java))
                } else {
                    startService(Intent(this@MusicPlayerActivity, MusicService::class.java))
                }
                MusicService.instance!!.pendingStart = 0
            }
            // The expand click listener is set only while the mini player is GONE, which is the
            // case before the visibility update below first shows it or while there is no source;
            // setting it again replaces the earlier listener.
            if ((findViewById(ViewIds.mini_player_control) as ConstraintLayout).visibility == View.GONE) {
                (findViewById(ViewIds.mini_player_control) as ConstraintLayout).setOnClickListener {
                    val interpolator = LinearInterpolator()
                    val anim = b.f.a.a.a.a().apply {
                        k = 300
                        j = interpolator
                        a(findViewById(ViewIds.boxView) as MainPlayControlBox, null,
                                ExpandBoxAnimation.FIRST_STEP)
                    }
                    anim.a(anim.b, b.f.a.a.a.b(anim))
                    val interpolator1 = LinearInterpolator()
                    b.f.a.a.a.a().apply {
                        k = 300
                        j = interpolator1
                        a(findViewById(ViewIds.boxView) as MainPlayControlBox, null,
                                ExpandBoxAnimation.SECOND_STEP)

                    }.b()
                }

            }
            // The mini player is shown only while the service has a media source.
            if (MusicService.instance?.currentSource == null) {
                (findViewById(ViewIds.mini_player_control) as ConstraintLayout).visibility = View.GONE
            } else {
                (findViewById(ViewIds.mini_player_control) as ConstraintLayout).visibility = View.VISIBLE
            }
            (findViewById(ViewIds.tv_playing_song) as TextView).text = it.title

            (findViewById(ViewIds.tv_artistName) as TextView).text = it.artistName
            (findViewById(ViewIds.tv_song_name) as TextView).text = it.title
            (findViewById(ViewIds.tv_song_artist) as TextView).text = it.artistName
            // art stays null when the file has no embedded picture, when decoding fails or when
            // the retriever throws, and that null selects the placeholder image below.
            var art: Bitmap? = null
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(this, it.uri)
                val data = mediaMetadataRetriever.embeddedPicture

                if (data != null) {
                    art = BitmapFactory.decodeByteArray(data, 0, data.size)
                    if (art != null) {
                        Glide.with(this)
                            .asBitmap()
                            .load(art)
                            .into((findViewById(ViewIds.img_main_player_song) as ImageView))
                    }
                }
            } catch (e: Exception) {

            } finally {
                // Released in finally, so the retriever's native resources are freed on both
                // success and failure.
                mediaMetadataRetriever.release()
            }
            if (art == null) {
                Glide.with(this)
                    .load(R.drawable.music_big)
                    .centerCrop()
                    .into((findViewById(ViewIds.img_main_player_song) as ImageView))
            }
            // When the list adapter does not exist yet, the highlight is deferred through
            // scrollToCurrentPending to the next songList emission.
            adapter?.highlightSong(it)
            if (adapter == null) {
                scrollToCurrentPending = 1
            }
            // indexOf matches with Song.equals, so the fields set here change what counts as a
            // match. status is tried as it is, then as 0, then as 1.
            // The Song keeps whichever status was last tried, and newPosition stays -1 if none of
            // them match.
            enqueueSongsAdapter?.run {
                var newPosition = songs.indexOf(it)
                if (newPosition < 0) {
                    it.status = 0
                    newPosition = songs.indexOf(it)
                    if (newPosition < 0) {
                        it.status = 1
                        newPosition = songs.indexOf(it)
                    }
                }
                // The old row is cleared first, so it rebinds without the highlight before the new
                // one is marked; if selection moves from 2 to 5, row 2 rebinds with -1 and then
                // row 5 rebinds as selected.
                val currentPosition = selectedPosition
                if (currentPosition != newPosition) {
                    // highlight current song
                    if (currentPosition != -1) {
                        selectedPosition = -1
                        notifyItemChanged(currentPosition)
                    }
                    selectedPosition = newPosition
                    notifyItemChanged(newPosition)
                }
            }
        })
        // While isPlaying is true the button shows the pause icon.
        MusicService.instance?.isPlaying?.observe(this, Observer<Boolean> {
            if (it) {
                (findViewById(ViewIds.img_play_or_pause) as ImageView).setBackgroundResource(R.drawable.exo_controls_pause)
            } else {
                (findViewById(ViewIds.img_play_or_pause) as ImageView).setBackgroundResource(R.drawable.exo_controls_play)
            }
        })

        (findViewById(ViewIds.img_play_or_pause) as ImageView).setOnClickListener {
            // The icon follows the value read before toggling: if the player was set to play, it
            // now shows the play icon. The isPlaying observer later sets the icon again from the
            // player's real state.
            val player = MusicService.instance?.getPlayer()
            if (player != null) {
                val isPlaying = player.playWhenReady
                MusicService.instance?.getPlayer()?.playWhenReady = !isPlaying

                if (isPlaying) {
                    (findViewById(ViewIds.img_play_or_pause) as ImageView).setBackgroundResource(R.drawable.exo_controls_play)
                } else {
                    (findViewById(ViewIds.img_play_or_pause) as ImageView).setBackgroundResource(R.drawable.exo_controls_pause)
                }
            }
        }
    }

    /**
     * Returns true for the edit and delete items, including when no song is set, and false for any
     * other item so it can be handled elsewhere.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_edit -> {

                if (currentSong == null) {
                    return true
                }

                // On Q and later, the title is first written back through the ContentResolver; for
                // a media item the app does not own this raises RecoverableSecurityException,
                // whose intent asks the user and returns under request code 3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    val contentValues = ContentValues()

                    contentValues.put(MediaStore.Audio.Media.TITLE, currentSong!!.songName)
                    try {
                        contentResolver.update(currentSong!!.uri,
                            contentValues, null, null)
                        val d1 = SongDetailDialog(this, currentSong!!)
                        d1.show()
                        d1.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        return true
                    } catch (securityException: SecurityException) {
                        // A SecurityException that is not recoverable is rethrown wrapped in a
                        // RuntimeException, so it is not handled here.
                        val recoverableSecurityException = securityException as? RecoverableSecurityException
                                ?: throw RuntimeException(securityException.message, securityException)
                        val intentSender = recoverableSecurityException.userAction.actionIntent.intentSender
                        startIntentSenderForResult(intentSender, 3, null, 0, 0, 0, null)
                    }
                } else {
                    val d1 = SongDetailDialog(this, currentSong!!)
                    d1.show()
                    d1.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    return true
                }

                // Reached after the consent screen has been launched; the dialog is then shown
                // from onActivityResult.
                return true
            }
            item.itemId == R.id.action_delete -> {

                if (currentSong == null) {
                    return true
                }

                val songId = currentSong!!.songId
                val playing = MusicService.instance?.currentSong?.value
                // Songs are compared by id, so the playing song is refused even when it is
                // selected from a different list position.
                if (playing != null && songId == playing.id) {
                    Toast.makeText(this,
                        "You can not delete current playing song",
                        Toast.LENGTH_LONG).show()
                    return true
                }
                val confirm = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                confirm.setTitleText(resources.getString(R.string.Delete))
                confirm.setContentText(currentSong!!.songName + " ?")
                confirm.setCancelText(resources.getString(R.string.cancel))
                confirm.setConfirmText(resources.getString(R.string.Delete))
                confirm.showCancelButton(true)
                confirm.setCancelClickListener {
                    it.cancel()
                }
                // rowsDeleted starts at 0, so any path that throws or is denied falls into the
                // failure branch below.
                confirm.setConfirmClickListener {
                    var rowsDeleted = 0

                    try {
                        rowsDeleted = contentResolver.delete(currentSong!!.uri,
                                null, null)
                    } catch (securityException: SecurityException) {
                        // On Q and later, a recoverable exception closes this dialog and launches
                        // consent under request code 2; below Q the exception is swallowed and
                        // rowsDeleted stays 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            it.cancel()
                            val recoverableSecurityException = securityException as? RecoverableSecurityException
                                    ?: throw RuntimeException(securityException.message, securityException)
                            val intentSender = recoverableSecurityException.userAction.actionIntent.intentSender
                            startIntentSenderForResult(intentSender, 2, null, 0, 0, 0, null)
                        }
                    }
                    // On success the dialog turns into a success message with its listeners
                    // cleared, so further taps do nothing; after 1500 ms the lists are updated and
                    // the dialog is closed, reading currentSong at that later time.
                    if (rowsDeleted > 0) {
                        it.titleText = "Deleted !"
                        it.setContentText("")
                        it.setCancelClickListener(null)
                        it.setConfirmClickListener(null)
                        it.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                        Handler().postDelayed({
                            onDeleteSong(currentSong!!.position,
                                    currentSong!!.songId)
                            it.cancel()
                        }, 1500)

                        lifecycleScope.launch(Dispatchers.IO) {
                            AudioRepository.getInstance().querySongs(context = this@MusicPlayerActivity.applicationContext)
                        }
                    } else {
                        // The error dialog appears only below Q; on Q and later a zero count shows
                        // nothing here, and a granted consent is finished in onActivityResult.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            val errorDialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            errorDialog.titleText = "Error..."
                            errorDialog.setContentText("Can't Delete The Song!")
                            errorDialog.show()
                            it.cancel()
                            Handler().postDelayed({
                                errorDialog.cancel()
                            }, 1500)
                        }
                    }
                }
                confirm.show()
                return true
            }
            else -> return false
        }
    }

    /**
     * The toolbar's up arrow acts as back; super is still called for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Progress is position as a percentage of player.duration. For example, 30000 of 120000 gives 25.
     * If the divisor is 0, the float division gives NaN when position is 0 (toInt gives 0), or
     * Infinity otherwise (clamped to Int.MAX_VALUE).
     */
    override fun onProgressUpdate(position: Long, bufferedPosition: Long) {
        if (MusicService.instance != null) {
            // Reads the player's duration on every tick; bufferedPosition is not used.
            val player = MusicService.instance!!.getPlayer()
            (findViewById(ViewIds.progress_song) as ProgressBar).progress = (position.toFloat() / player.duration * 100.0f).toInt()
        }
    }
}
