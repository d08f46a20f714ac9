// Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding, AAR not served):
// the base of a layout's binding, holding its root view; executePendingBindings writes the bound
// variables into the views now.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public void executePendingBindings() {
        // Always runs; the library skips this without pending changes.
        executeBindings();
    }

    protected abstract void executeBindings();
}
