// Stand-in for the Small plug-in host's data-binding mapper interface, which cannot be had here.
package small.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public interface DataBinderMappable {

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    int getLayoutId(String tag);

    String convertBrIdToString(int id);
}
