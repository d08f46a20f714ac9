// Stand-in for the data-binding runtime's DataBindingUtil (androidx.databinding, AAR not served):
// bind(root) reads the layout from the root's tag ("layout/<name>_0"), finds that layout's id and
// asks the app's mapper (DataBinderMapperImpl) for the binding.
package androidx.databinding;

import android.content.Context;
import android.view.View;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();
    private static DataBindingComponent sDefaultComponent = null;

    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        // Each call makes a new binding; the library first returns one already attached to the
        // view.
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        String name = ((String) tag).substring("layout/".length());
        if (name.lastIndexOf('_') > 0) {
            name = name.substring(0, name.lastIndexOf('_'));
        }
        Context context = root.getContext();
        int layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
