/*
 * Wraps one inflated list item view and caches child views by id in a SparseArray. It offers
 * chainable setters that return this. The item view's tag points back to the helper, so code
 * holding only the view can reach it.
 */
package tornevel;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolderHelper {

    private final Context context;
    private final SparseArray<View> views;
    /**
     * 布局
     */
    private int layoutRes;

    private int position;

    Object tag;

    public View itemView;

    ViewHolderHelper(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.position = -1;
        this.layoutRes = layoutId;
        this.views = new SparseArray<>();
        // Inflating against parent without attaching takes layout params from the parent while
        // leaving attachment to the RecyclerView.
        this.itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag lets code that only has the item view recover this helper.
        itemView.setTag(this);
    }

    /**
     * 获取View ，做了缓存
     *
     * @param viewId view id
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A null lookup result is stored too, but reads back as null, so a missing id is looked up
        // again each time.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置 TextView 的值
     *
     * @param viewId view id
     * @param text   设置文字
     */
    public ViewHolderHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        // For an id that is not found, getView returns null and this throws NullPointerException.
        // A view of another type fails the cast with ClassCastException.
        view.setText(text);
        return this;
    }

    public ViewHolderHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }


    /**
     * 显示图片
     *
     * @param viewId view id
     * @param resId  资源id
     */

    public ViewHolderHelper setImageRes(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * 设置字体颜色
     */

    public ViewHolderHelper setTextColor2(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 是否显示
     *
     * @param viewId    view id
     * @param isVisible boolean
     */
    public ViewHolderHelper setVisible(int viewId, boolean isVisible) {
        View view = getView(viewId);
        // Hiding uses GONE, so the view also gives up its layout space.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

}
