package android.viewbinding;

import android.view.View;

/**
 * Stand-in for the view-binding interface that the served data-binding runtime (9.5.0) extends and
 * that no served artifact of this package holds: a binding gives its root view.
 */
public interface ViewBinding {
    View getRoot();
}
