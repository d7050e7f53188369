/*
 * Offers key events to weakly held controllers in list order until one reports the event handled,
 * pruning controllers that have been garbage-collected.
 */
package tornevel;

import android.util.Log;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class KeyListenerChain {
    public ArrayList<WeakReference<BaseController>> listeners = new ArrayList();

    /**
     * 依次分发按键事件，直到有监听者处理为止，已回收的引用会被移除
     *
     * @return true表示处理事件
     */
    public final boolean dispatchKey(int keyCode, KeyEvent event) {
        Iterator<WeakReference<BaseController>> iterator = listeners.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return false;
            }
            WeakReference<BaseController> weakReference = iterator.next();
            BaseController baseController = weakReference.get();

            // Cleared references are dropped as they are met; entries after the handling listener
            // are not visited, so theirs remain.
            if (baseController == null) {
                iterator.remove();
                continue;
            }
            boolean value = false;
            // A throwing listener is logged and counted as not handling the event, so dispatch
            // moves on to the next one.
            try {
                value = baseController.onKey(keyCode, event);
            } catch (Exception e) {
                Log.e("KeyListenerChain", "onKey failed for keyCode " + keyCode, e);
                value = false;
            }
            if (value) {
                return true;
            }
        }
    }
}
