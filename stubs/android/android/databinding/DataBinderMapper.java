// Plain stand-in for the data binding runtime's mapper (android.databinding.DataBinderMapper): library 1.3.1, the
// one served, leaves this class to the generated code. It knows no binding layout; a mapper lists the mappers it
// depends on.
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class DataBinderMapper {
    /** read by ViewDataBinding 1.3.1 */
    public static final int TARGET_MIN_SDK = 19;

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        return 0;
    }

    public String convertBrIdToString(int id) {
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
