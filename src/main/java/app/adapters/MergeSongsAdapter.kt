package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ImageButton
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import media.audio.ringtone.music.editor.R.id as ViewIds
import app.model.Song
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import media.audio.ringtone.music.editor.R

/**
 * songs is edited in place, so the caller's list sees every removal and move made here.
 */
class MergeSongsAdapter(private val context: Context, val songs: MutableList<Song>)  :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), DraggableItemAdapter<MergeSongsAdapter.MergeHolder> {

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


    inner class MergeHolder(val rootView: View) : AbstractDraggableItemViewHolder(rootView)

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
        val vi = LayoutInflater.from(context).inflate(R.layout.item_merge_songs,parent,false)
        return MergeHolder(vi)
    }

    /**
     * The handle is looked up on every touch check, with the same half-open bounds test against
     * its left/top.
     */
    override fun onCheckCanStartDrag(holder: MergeHolder, position: Int, relativeX: Int, relativeY: Int): Boolean {
        // a drag may only start on the drag handle
        val dragHandleView:ImageView = holder.rootView.findViewById(ViewIds.drag_handle)
        val handleWidth = dragHandleView.width
        val handleHeight = dragHandleView.height
        val handleLeft = dragHandleView.left
        val handleTop = dragHandleView.top
        return ((relativeX >= handleLeft) && relativeX < handleLeft + handleWidth)
                && relativeY >= handleTop && relativeY < handleTop + handleHeight
    }

    override fun onGetItemDraggableRange(holder: MergeHolder, position: Int): ItemDraggableRange? {
        return null
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean = true

    override fun getItemCount(): Int {
        return songs.size
    }

    /**
     * Single-position notifications are ignored here.
     */
    override fun onItemDragStarted(position: Int) {
    }


    /**
     * A drop triggers a full redraw, so every row's click listener is rebound with its current
     * index.
     */
    override fun onItemDragFinished(originalPosition: Int, newPosition: Int, shouldUpdate: Boolean) {

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {

        val h = holder as MergeHolder
            // get the menu view id and set onclicklistener for song remove
            val songNameTv = h.rootView.findViewById<TextView>(ViewIds.text_song_name)
            songNameTv.text = songs[position].title

            val songAlbum = h.rootView.findViewById<TextView>(ViewIds.tv_artist_name)
            songAlbum.text = songs[position].artistName

            val songTime = h.rootView.findViewById<TextView>(ViewIds.tv_song_time)
            songTime.text = songs[position].formatDuration()


            val songOpt = h.rootView.findViewById<ImageButton>(ViewIds.clear_song)
            songOpt.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {

                    // At least two songs always remain. With exactly 2, the remove button only
                    // shows a toast.
                    if (songs.size > 2) {
                        // position comes from the last bind. The full refresh that follows rebinds
                        // every row, so later clicks use updated indices.
                        songs.removeAt(position)

                        notifyDataSetChanged()
                    } else {
                        Toast.makeText(context, "min 2 songs to merge !", Toast.LENGTH_SHORT).show()
                    }


                }

            })


    }


    /**
     *
     * Notifies adapter, that dragged item has been moved to a new position in the RecyclerView.
     * If possible, apply the change on the underlying dataset here.
     *
     *
     * @param originalPosition Original item position (when drag was initiated)
     * @param newPosition Current item position in the adapter's list space.
     */
    override fun onMoveItem(originalPosition: Int, newPosition: Int) {
        // Same remove-then-insert move as a plain list. Nothing else tracks the order.
        val song = songs.removeAt(originalPosition)
        songs.add(newPosition, song)
    }
}
