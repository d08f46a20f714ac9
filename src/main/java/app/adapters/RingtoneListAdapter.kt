package app.adapters

import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import media.audio.ringtone.music.editor.R.id as ViewIds
import app.model.Ringtone
import com.peldevia.music.ui.activitys.SongOptionsActivity
import media.audio.ringtone.music.editor.R

/**
 * items mixes Ringtone rows with header markers. Any item that is not a Ringtone is treated as a
 * header.
 */
class RingtoneListAdapter(
    private val context: Context,
    private val items : List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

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
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // View type 1 is a ringtone row and 0 is a header, matching getItemViewType.
        if(viewType != 0){
            val vi = LayoutInflater.from(context).inflate(R.layout.item_ringtone,parent,false)
            return RingtoneHolder(vi)
        }
        else{
            val vi = LayoutInflater.from(context).inflate(R.layout.item_ringtone_header,parent,false)
            return HeaderHolder(vi)

        }
    }

    inner class RingtoneHolder(val rootView : View) :
        RecyclerView.ViewHolder(rootView) {


    }

    inner class HeaderHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    /**
     * Only Ringtone items get type 1. Every other value, of any type, gets 0.
     */
    override fun getItemViewType(position: Int): Int {

        return if(items[position] is Ringtone){
            1
        }
        else{
            0
        }

    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [ViewHolder.itemView] to reflect the item at the given
     * position.
     *
     *
     * Note that unlike [android.widget.ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position` parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [ViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * Partial bind vs full bind:
     *
     * The payloads parameter is a merge list from [.notifyItemChanged] or
     * [.notifyItemRangeChanged].  If the payloads list is not empty,
     * the ViewHolder is currently bound to old data and Adapter may run an efficient partial
     * update using the payload info.  If the payload is empty,  Adapter must run a full bind.
     * Adapter should not assume that the payload passed in notify methods will be received by
     * onBindViewHolder().  For example when the view is not attached to the screen, the
     * payload in notifyItemChange() will be simply dropped.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The type is rechecked from the item rather than the holder. Both come from the same
        // item, so the cast matches the created holder.
        if (items[position] is Ringtone){
            var holder = holder as RingtoneHolder
           holder.rootView.findViewById<TextView>(ViewIds.tv_ringtone_name).text = (items[position] as Ringtone).title

           holder.rootView.setOnClickListener(object : View.OnClickListener{
               override fun onClick(v: View?) {
                   val intent = Intent(context, SongOptionsActivity::class.java)
                   // The Uri is passed in its string form under songUri, with the title under
                   // songName.
                   intent.putExtra("songUri", (items[position] as Ringtone).uri.toString())
                   intent.putExtra("songName",(items[position] as Ringtone).title)
                   context.startActivity(intent)
               }
           })


        }
        else{
            var holder = holder as HeaderHolder
            // Markers are compared with Any.equals, so only the Int ringtone types match. Any other
            // value sets no text, and a recycled header keeps its previous label.
            if (items[position]  == RingtoneManager.TYPE_RINGTONE){
                holder.rootView.findViewById<TextView>(ViewIds.tv_header).text = "Ringtone"
            }
            else if (items[position]  == RingtoneManager.TYPE_NOTIFICATION){
                holder.rootView.findViewById<TextView>(ViewIds.tv_header).text = "Notification"
            }
            else if (items[position]  == RingtoneManager.TYPE_ALARM){
                holder.rootView.findViewById<TextView>(ViewIds.tv_header).text = "Alarm"
            }


        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        // Headers count as positions, so indices include them.
        return items.size
    }
}
