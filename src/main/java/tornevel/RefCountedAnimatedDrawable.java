/*
 * Animated image drawable that several redraw callbacks can share, counting how many times each
 * one was added. The first addCallback installs an inner proxy as the drawable's own callback. The
 * proxy passes each invalidation on to every registered callback and drops scheduling requests.
 * Callbacks are weak keys, so one that is garbage collected leaves the set without removeCallback.
 */
package tornevel;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.Iterator;
import java.util.WeakHashMap;

public final class RefCountedAnimatedDrawable extends AnimatedImageDrawable implements Drawable.Callback, AnimatedDrawableCallbacks {
    private ProxyCallback proxyCallback = new ProxyCallback();
    /**
     * Maps each callback to the number of times it was added. It is null until the first
     * addCallback.
     */
    private WeakHashMap<Drawable.Callback, Integer> callbacks;

    final class ProxyCallback implements Drawable.Callback {
        @Override
        public final void invalidateDrawable(Drawable who) {
            if (RefCountedAnimatedDrawable.this.callbacks != null) {
                for (Iterator<Drawable.Callback> iterator = RefCountedAnimatedDrawable.this.callbacks.keySet().iterator(); iterator.hasNext();) {
                    Drawable.Callback callback = iterator.next();
                    callback.invalidateDrawable(who);
                }
            }
        }

        @Override
        public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public final void unscheduleDrawable(Drawable who, Runnable what) {
        }
    }

    public RefCountedAnimatedDrawable(String drawableName) throws IOException {
        super(drawableName);
    }

    @Override
    public final int getFrameCount() {
        // Total duration divided by per-frame duration, truncated: 1000 over 100 gives 10 frames,
        // and so does 1050 over 100.
        return getDuration() / frameInfo.getFrameDuration();
    }

    @Override
    public final void addCallback(Drawable.Callback callback) {
        if (this.callbacks == null) {
            this.callbacks = new WeakHashMap<>();
            setCallback(this.proxyCallback);
        }
        // Adding the same callback twice and removing it once leaves it registered with a count of
        // 1.
        if (hasCallback(callback)) {
            int count = this.callbacks.get(callback).intValue() + 1;
            this.callbacks.put(callback, count);
            return;
        }
        this.callbacks.put(callback, 1);
    }

    @Override
    public final void removeCallback(Drawable.Callback callback) {
        if (this.callbacks != null) {
            if (hasCallback(callback)) {
                int count = this.callbacks.get(callback).intValue();
                // A count of 1 or less removes the entry. Unknown callbacks, and calls made before
                // any add, are ignored.
                if (count <= 1) {
                    this.callbacks.remove(callback);
                } else {
                    this.callbacks.put(callback, count - 1);
                }
            }
        }
    }

    private boolean hasCallback(Drawable.Callback callback) {
        return this.callbacks != null && this.callbacks.containsKey(callback);
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        if (this.callbacks != null) {
            // Same fan-out as the proxy, applied to invalidations sent to this drawable in its
            // role as a callback.
            for (Drawable.Callback callback : callbacks.keySet()) {
                callback.invalidateDrawable(who);
            }
        }
    }

    @Override
    public final void invalidateSelf() {
        super.invalidateSelf();
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
    }
}
