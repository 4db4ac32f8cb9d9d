// Stand-in for android.viewbinding.ViewBinding (the data-binding library's view-binding interface, whose artifact
// no registry here serves): the served ViewDataBinding implements it.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
