/*
 * Lists a user's songs, opens an options screen when a row is tapped, and deletes a song through a
 * confirm dialog. Each row's delete button gets a DeleteSongClickListener that holds the bound
 * position. Confirming runs DeleteSongCallback, which deletes through the content resolver,
 * removes the entry from songs, rebinds all rows and refreshes AudioRepository on the IO
 * dispatcher. A failure ends either in a short-lived error dialog or, on Android 10 and later when
 * permission is refused, in a toast. The delete path casts the context to SongByUserActivity.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.audio.library.AudioRepository
import media.audio.ringtone.music.editor.R.id as ViewIds
import app.model.Song
import app.prefs.UriPathResolver
import cn.pedant.SweetAlert.SweetAlertDialog
import com.peldevia.music.MusicService
import com.peldevia.music.ui.activitys.SongByUserActivity
import com.peldevia.music.ui.activitys.SongOptionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R

class SongByUserAdapter(val context: Context, var songs: MutableList<Song>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_songs_by_user, parent, false)
        return SongViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SongViewHolder
        viewHolder.rootView.findViewById<TextView>(ViewIds.text_song_name).text = songs[position].title
        viewHolder.rootView.findViewById<TextView>(ViewIds.tv_artist_name).text = songs[position].artistName
        viewHolder.rootView.findViewById<TextView>(ViewIds.tv_song_time).text = songs[position].formatDuration()
        viewHolder.rootView.findViewById<ImageButton>(ViewIds.image_deleteSong).setOnClickListener(
            DeleteSongClickListener(
                this,
                position
            )
        )
        viewHolder.rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Playback is paused before leaving for the options screen.
                MusicService.instance?.player?.playWhenReady = false
                val intent = Intent(context, SongOptionsActivity::class.java)

                intent.putExtra("songUri", songs[position].uri.toString())

                intent.putExtra("songName", songs[position].title)

                // Below Android 10 the song's stored path is sent; from Android 10 on, the path is
                // resolved from the content URI instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    intent.putExtra("songPath", songs[position].path)
                }
                else {
                    intent.putExtra("songPath", UriPathResolver(context).resolvePath(songs[position].uri))
                }

                context.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int = songs.size

    class SongViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)
    /**
     * position is fixed at bind time; after a delete, notifyDataSetChanged rebinds every row,
     * which gives each row a listener with its new index.
     */
    class DeleteSongClickListener(val adapter: SongByUserAdapter, val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialog = SweetAlertDialog(adapter.context, SweetAlertDialog.WARNING_TYPE)
            dialog.setTitleText(adapter.context.getString(R.string.Delete))
            dialog.setContentText(adapter.songs[position].title + " ?")
            dialog.setCancelText(adapter.context.getString(R.string.cancel))
            dialog.setConfirmText(adapter.context.getString(R.string.Delete))
            dialog.showCancelButton(true)
            dialog.setCancelClickListener(CancelDialogCallback)
            dialog.setConfirmClickListener(DeleteSongCallback(this))
            dialog.show()
        }

        class DeleteSongCallback(val listener: DeleteSongClickListener) : SweetAlertDialog.OnSweetClickListener {
            override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                val position = listener.position
                val adapter = listener.adapter
                var deleteRowCount = 0
                var showSecurityDialog = false
                try {
                    // A stale position past the end of the list counts as zero deleted rows, which
                    // leads to the error dialog instead of an index exception.
                    deleteRowCount = if (position > (adapter.songs.size - 1)) {
                        0
                    } else {
                        // delete returns the number of rows removed, and any count above zero is
                        // treated as success.
                        adapter.context.contentResolver.delete(adapter.songs[position].uri, null, null)
                    }
                } catch (e: SecurityException) {
                    // On Android 10 and later a SecurityException closes the confirm dialog and
                    // sets showSecurityDialog, so the error dialog is skipped. On older versions
                    // the exception leaves deleteRowCount at zero, and the error dialog follows.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        sweetAlertDialog.cancel()
                        Toast.makeText(adapter.context, "Please go to Music to delete !", Toast.LENGTH_LONG).show()
                        showSecurityDialog = true
                    }
                }

                if (deleteRowCount > 0) {
                    // The song is removed by value, so the first equal Song in the list is the one
                    // taken out.
                    adapter.songs.remove(adapter.songs[position])
                    adapter.notifyDataSetChanged()

                    // The same dialog turns into a success notice, and clearing both listeners
                    // makes its buttons do nothing further.
                    sweetAlertDialog.titleText = "Deleted !"
                    sweetAlertDialog.setContentText("")
                    sweetAlertDialog.setCancelClickListener(null)
                    sweetAlertDialog.setConfirmClickListener(null)
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                    (adapter.context as SongByUserActivity).lifecycleScope.launch(Dispatchers.IO) {
                        AudioRepository.getInstance().querySongs(context = (adapter.context as SongByUserActivity).applicationContext)
                    }

                    // Handler() binds to the current thread's looper, here the main thread that
                    // delivered the click; the notice closes after 1500 ms.
                    Handler().postDelayed(Runnable {
                        sweetAlertDialog.cancel()
                    }, 1500)
                }
                else if (!showSecurityDialog) {
                    val errorDialog = SweetAlertDialog(adapter.context, SweetAlertDialog.ERROR_TYPE)
                    errorDialog.titleText = "Error..."
                    errorDialog.setContentText("Can't Delete The Song!")
                    errorDialog.show()
                    sweetAlertDialog.cancel()

                    Handler().postDelayed(Runnable {
                        errorDialog.cancel()
                    }, 1600)
                }
            }
        }
    }
    /**
     * Shared by every delete dialog; it only closes the dialog it is given.
     */
    object CancelDialogCallback : SweetAlertDialog.OnSweetClickListener {
        override fun onClick(sweetAlertDialog: SweetAlertDialog) {
            sweetAlertDialog.cancel()
        }
    }
}
