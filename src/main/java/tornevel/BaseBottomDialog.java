/*
 * Base for dialogs that anchor to the bottom of the screen at full width, take their content from
 * the layout id a subclass returns, and bind views with ButterKnife once the layout is set.
 */
package tornevel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public abstract class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(Context context) {
        // Uses style n; the two-argument constructor uses style m instead and ignores its byte
        // argument.
        super(context, R.style.n);
    }

    /**
     * 使用 R.style.m 主题
     */
    public BaseBottomDialog(Context context, byte aAnimation) {
        super(context, R.style.m);
    }

    /**
     * 返回当前界面ID
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife looks up views in the content
        // set just above.
        ButterKnife.bind(this);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            /* 设置位置 */
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Full width; height follows the content.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            /* 设置动画 */
            dialogWindow.setWindowAnimations(R.style.h);
        }
        setCanceledOnTouchOutside(true);
    }
}
