/*
 * When run, asks every adapter of the panel's normal gift pages to highlight position 0; bag pages
 * are left untouched.
 */
package tornevel;

public final class HighlightRunnable implements Runnable {

    final GiftPanel panel;

    public HighlightRunnable(GiftPanel p) {
        panel = p;
    }

    @Override
    public final void run() {
        for (GiftComboAdapter adapter : panel.normalAdapters) {
            adapter.highlightPosition(0);
        }
    }
}
