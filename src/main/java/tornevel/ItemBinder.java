/*
 * What BaseListAdapter subclasses supply: item binding and the one item layout.
 */
package tornevel;

public interface ItemBinder<T> {

    /**
     * bindView
     */
    void bind(ViewHolderHelper helper, T anObj, int position);

    /**
     * 条目布局 ID，同时作为 viewType
     */
    int getItemLayoutId();
}
