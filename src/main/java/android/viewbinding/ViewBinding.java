package android.viewbinding;

import android.view.View;

/**
 * The view binding interface that the served ViewDataBinding implements but that the data-binding
 * library does not ship.
 */
public interface ViewBinding {
    View getRoot();
}
