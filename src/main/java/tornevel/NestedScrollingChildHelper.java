/*
 * Implements the child side of nested scrolling for one view. It finds and remembers an accepting
 * ancestor for each scroll type and forwards scroll, pre-scroll, fling and stop events to it
 * through ViewParentCompat. startNestedScroll must succeed for a type before the dispatch methods
 * reach a parent, and stopNestedScroll forgets that parent. Types 0 and 1 each keep their own
 * parent, and other types never have one. Dispatch and start do nothing while enabled is false.
 */
package tornevel;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;
import android.view.View;
import android.view.ViewParent;

public final class NestedScrollingChildHelper {
    public boolean enabled;
    private ViewParent touchParent;
    private ViewParent nonTouchParent;
    private final View view;
    private int[] tempNestedScrollConsumed;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    /**
     * Changing the flag while it is true first stops any nested scroll on the view through
     * ViewCompat.
     */
    public final void setNestedScrollingEnabled(boolean enabled) {
        if (this.enabled) {
            ViewCompat.stopNestedScroll(view);
        }
        this.enabled = enabled;
    }

    public final boolean hasNestedScrollingParent(int type) {
        return getNestedScrollingParent(type) != null;
    }

    /**
     * A parent already held for this type counts as success. Otherwise each ancestor is asked in
     * turn, with its direct child in the chain; the first to accept is stored and then notified
     * through onNestedScrollAccepted. Ancestors that are not Views leave child unchanged.
     */
    public final boolean startNestedScroll(int axes, int type) {
        if (hasNestedScrollingParent(type)) {
            return true;
        }
        if (enabled) {
            ViewParent parent = view.getParent();
            View child = view;
            ViewParent ancestor = parent;
            while (ancestor != null) {
                if (ViewParentCompat.onStartNestedScroll(ancestor, child, view, axes, type)) {
                    setNestedScrollingParent(type, ancestor);
                    ViewParentCompat.onNestedScrollAccepted(ancestor, child, view, axes, type);
                    return true;
                }
                if (ancestor instanceof View) {
                    child = (View) ancestor;
                }
                ancestor = ancestor.getParent();
            }
        }
        return false;
    }

    public final void stopNestedScroll(int type) {
        ViewParent parent = getNestedScrollingParent(type);
        if (parent != null) {
            ViewParentCompat.onStopNestedScroll(parent, view, type);
            setNestedScrollingParent(type, null);
        }
    }

    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0);
    }

    /**
     * offsetInWindow receives how far the view moved in the window while the parent handled the
     * scroll: y 100 before and 60 after gives -40. Returns true only when some delta was nonzero
     * and sent.
     */
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        if (enabled) {
            ViewParent parent = getNestedScrollingParent(type);
            if (parent == null) {
                return false;
            }
            if (!(dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0)) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                ViewParentCompat.onNestedScroll(parent, view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] = offsetInWindow[0] - startX;
                    offsetInWindow[1] = offsetInWindow[1] - startY;
                }
                return true;
            }
            // All-zero deltas are not sent; the offset is zeroed and false returned.
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (enabled) {
            ViewParent parent = getNestedScrollingParent(type);
            if (parent == null) {
                return false;
            }
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                // A null consumed is replaced by a lazily created scratch array that is reused, so
                // the caller learns the result only from the return value.
                if (consumed == null) {
                    if (tempNestedScrollConsumed == null) {
                        tempNestedScrollConsumed = new int[2];
                    }
                    consumed = tempNestedScrollConsumed;
                }
                // consumed is zeroed before the parent fills it, so the return reflects only this
                // call.
                consumed[0] = 0;
                consumed[1] = 0;
                ViewParentCompat.onNestedPreScroll(parent, view, dx, dy, consumed, type);
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] = offsetInWindow[0] - startX;
                    offsetInWindow[1] = offsetInWindow[1] - startY;
                }
                return consumed[0] != 0 || consumed[1] != 0;
            }
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (enabled) {
            // Flings go only to the type-0 parent.
            ViewParent parent = getNestedScrollingParent(0);
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent, view, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (enabled) {
            ViewParent parent = getNestedScrollingParent(0);
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, view, velocityX, velocityY);
            }
        }
        return false;
    }

    /**
     * Types 0 and 1 map to separate slots; setNestedScrollingParent ignores any other type.
     */
    private ViewParent getNestedScrollingParent(int type) {
        switch (type) {
            case 0:
                return touchParent;
            case 1:
                return nonTouchParent;
            default:
                return null;
        }
    }

    private void setNestedScrollingParent(int type, ViewParent parent) {
        switch (type) {
            case 0:
                touchParent = parent;
                break;
            case 1:
                nonTouchParent = parent;
                break;
        }
    }
}
