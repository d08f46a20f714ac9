package app.adapters

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import app.audio.editor.databinding.ItemEnqueueSongsBinding
import app.model.Song
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.peldevia.music.MusicService
import media.audio.ringtone.music.editor.R

/**
 * Drag-reorderable adapter over the play queue. A move always reorders songs, and is mirrored into
 * the service's currentSource only when the check in the move handler passes.
 */
class EnqueueSongsAdapter(private val context: Context,
                          private var musicService: MusicService?)  :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), DraggableItemAdapter<EnqueueSongsAdapter.EnqueueHolder> {
    /**
     * -1 means no row is highlighted, because no bound position can equal it.
     */
    var selectedPosition = -1

    var songs: MutableList<Song> = arrayListOf()

    init {
        // Has stable 64-bit ID for each item
        setHasStableIds(true)
    }

    /**
     * Get stable ID for the specified item. Stable ID can be any 64-bit integer value except -1 (RecyclerView.NO_ID).
     */
    override fun getItemId(position: Int): Long {
        // Song ids must be distinct within songs for stable ids to identify rows.
        return songs[position].id.toLong()
    }


    inner class EnqueueHolder(val binding: ItemEnqueueSongsBinding) : AbstractDraggableItemViewHolder(binding.root)

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display different items in the data set,
     * it is a good idea to cache references to sub views of the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) : RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val binding: ItemEnqueueSongsBinding = DataBindingUtil.bind(
            inflater.inflate(R.layout.item_enqueue_songs, parent, false)
        )!!

        return EnqueueHolder(binding)
    }

    /**
     * relativeX/relativeY are compared with the handle's left/top, and the range is half-open.
     * Example: left 10 and width 40 accept x from 10 to 49.
     */
    override fun onCheckCanStartDrag(holder: EnqueueHolder, position: Int, relativeX: Int, relativeY: Int): Boolean {
        // a drag may only start on the drag handle
        val dragHandleView: View = holder.binding.dragHandle
        val handleWidth = dragHandleView.width
        val handleHeight = dragHandleView.height
        val handleLeft = dragHandleView.left
        val handleTop = dragHandleView.top
        return ((relativeX >= handleLeft) && relativeX < handleLeft + handleWidth)
                && relativeY >= handleTop && relativeY < handleTop + handleHeight
    }

    override fun onGetItemDraggableRange(holder: EnqueueHolder, position: Int): ItemDraggableRange? {
        return null
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int) = true

    override fun getItemCount(): Int {
        return songs.size
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {

        // The cast holds because onCreateViewHolder only creates EnqueueHolder.
        val h = holder as EnqueueHolder
        h.binding.textSongName.text = songs.get(position).title
        h.binding.song = songs.get(position)

        // Recycled holders keep their last colours, so non-selected rows must be reset to white
        // here.
        if(position==selectedPosition){
            h.binding.textSongName.setTextColor(ContextCompat.getColor(context,R.color.yellow_text))
            h.binding.tvArtistName.setTextColor(context.getColor(R.color.yellow_text))
            h.binding.tvSongTime.setTextColor(context.getColor(R.color.yellow_text))
        }
        else{
            h.binding.textSongName.setTextColor(ContextCompat.getColor(context,R.color.white))
            h.binding.tvArtistName.setTextColor(context.getColor(R.color.white_65))
            h.binding.tvSongTime.setTextColor(context.getColor(R.color.white_65))

        }

        h.binding.imgEnqueueSongs.apply {
            clipToOutline=true
        }
         val sArtworkUri = Uri.parse("content://media/external/audio/albumart")
         val urii = ContentUris.withAppendedId(sArtworkUri, songs[position].albumId.toLong())
         val request = Glide.with(context).asBitmap()
         request.load(urii).placeholder(R.drawable.music5).centerCrop().into(h.binding.imgEnqueueSongs)

        // The listener keeps the position of this bind and passes it with the service's current
        // seekPosition.
        h.binding.imgPlay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                musicService?.currentSong?.value = songs[position]


                musicService?.let { it.seekTo(position, it.seekPosition) }
            }
        })
    }

    /**
     * Any single-position notification redraws the whole list.
     */
    override fun onItemDragStarted(position: Int) {
        notifyDataSetChanged()
    }


    /**
     *
     * Notifies adapter, that dragged item has been moved to a new position in the RecyclerView.
     * If possible, apply the change on the underlying dataset here.
     *
     * @param originalPosition Original item position (when drag was initiated)
     * @param newPosition Current item position in the adapter's list space.
     */
    override fun onMoveItem(originalPosition: Int, newPosition: Int) {
        // Remove-then-insert leaves the song at newPosition in the final list. Example: [A,B,C,D]
        // with 0→2 becomes [B,C,A,D].
        val song = songs.removeAt(originalPosition)
        song.status = 1
        songs.add(newPosition, song)

        val qsize = songs.size
        if(musicService!=null){
            val source = musicService!!.currentSource
            if(source!=null){
                // The same move is applied to currentSource only when its size equals the new list
                // size. Otherwise only songs changes.
                if(qsize==source.size)
                {
                    try{
                        if (musicService ==null){
                            return
                        }
                        else{
                            musicService!!.currentSource?.moveMediaSource(
                                originalPosition,
                                newPosition
                            )
                        }
                    }
                    catch (e:Exception){

                        // A failed source move shows a toast, and songs keeps the new order.
                        Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show()
                    }

                }
            }
        }
    }


    /**
     * The incoming newPosition is ignored. The highlight follows the service's current song, found
     * with indexOf, and -1 when it is absent.
     */
    override fun onItemDragFinished(originalPosition: Int, newPosition: Int, shouldUpdate: Boolean)  {
        var newPosition = newPosition
        val origSong = musicService?.currentSong?.value
        newPosition = songs.indexOf(origSong)

        // indexOf uses equals, so the retry after setting status can only find a match if Song
        // equality involves status.
        if (newPosition < 0) {
            origSong?.status = 1
            newPosition = songs.indexOf(origSong)
        }

        // A value of -1 clears the highlight on the full redraw below.
        selectedPosition = newPosition

        notifyDataSetChanged()
    }

}
