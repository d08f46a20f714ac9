package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.List;

import app.audio.editor.databinding.ItemEnqueueSongsBinding;
import media.audio.ringtone.music.editor.R;

public class LayoutBinderMapper extends DataBinderMapper {

    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means "not
     * one of this module's layouts".
     */
    private static final int LAYOUT_ITEMENQUEUESONGS = 1;

    public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

    static {
        LAYOUT_IDS.put(R.layout.item_enqueue_songs, LAYOUT_ITEMENQUEUESONGS);
    }

    /**
     * @return The mappers of the modules whose bindings this module depends on.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }

    /**
     * Creates the binding for a view inflated from one of this module's layouts.
     *
     * @param layoutId The layout resource id the view was inflated from.
     * @return The binding, or null if the layout is not known to this mapper.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindend, View view, int layoutId) {
        // For example, any layout id not registered in LAYOUT_IDS reads back as 0 and skips
        // straight to returning null.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ITEMENQUEUESONGS: {
                    // The tag must equal this exact string. A wrong or missing tag on a known
                    // layout throws instead of returning null.
                    if ("layout/item_enqueue_songs_0".equals(tag)) {
                        return new ItemEnqueueSongsBinding(bindend, view);
                    }
                    throw new IllegalArgumentException("The tag for item_enqueue_songs is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

}
