// Stand-in for the data-binding runtime's DataBinderMapper (androidx.databinding, AAR not served):
// makes the binding for a view inflated from a layout it knows, and names the mappers of the
// modules it depends on.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Lacks the library's View-array getDataBinder and getLayoutId methods.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
