// Stand-in for the data-binding library's ViewDataBinding (its AAR is not served), which cannot be had here.
// Holds the bound root view; the module registers no bindings.
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final DataBindingComponent mBindingComponent;
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public DataBindingComponent getBindingComponent() {
        return mBindingComponent;
    }

    public abstract void executePendingBindings();
}
