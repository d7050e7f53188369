/*
 * Gives a dialog with a title, a message and up to three text buttons. Subclasses must create all
 * the view fields in createContentView. bindViews then copies the stored strings, colours, sp
 * sizes and gravity into those views, chooses which buttons show from buttonMode, and wires each
 * button. A click either runs that button's ClickGuard or, if there is none, dismisses the dialog.
 */
package tornevel;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 类描述：带标题和确定、取消按钮的对话框
 */

public abstract class ConfirmDialog<T extends ConfirmDialog<T>> extends BaseDialog<T> {

    protected LinearLayout titleLayout;
    protected TextView titleView;
    protected TextView messageView;
    protected LinearLayout buttonLayout;
    protected TextView firstButton;
    protected TextView secondButton;
    protected TextView thirdButton;

    protected String title;
    protected int titleColor;
    protected float titleSize;
    protected String message;
    protected int messageColor;
    protected float messageSize;
    protected int messageGravity;
    protected String firstText;
    protected String secondText;
    protected String thirdText;
    protected int firstTextColor;
    protected int secondTextColor;
    protected int thirdTextColor;

    protected float firstTextSize;

    protected float secondTextSize;

    protected float thirdTextSize;

    protected float lineSpacing;//内容间隙

    protected int padding;

    protected int maxLines;//内容文本的最大行数

    /**
     * Each guard, when set, takes over its button's click completely. The dialog then stays open
     * unless the guard closes it.
     */
    protected ClickGuard firstClickGuard;
    protected ClickGuard secondClickGuard;
    protected ClickGuard thirdClickGuard;

    protected boolean titleVisible;//标题可见性
    /**
     * Any value other than 1 or 2 leaves all three buttons visible.
     */
    protected int buttonMode;//按钮的个数：当buttonMode设为1,只显示第三个按钮,当buttonMode设为2,显示前两个按钮

    @Override
    public void bindViews() {

        // Every view field is used without a null check, so createContentView must have assigned
        // all of them before the dialog attaches to its window.
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        // Sizes are read as scaled pixels, so they follow the user's font-scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);

        messageView.setGravity(messageGravity);
        messageView.setText(message);
        messageView.setTextColor(messageColor);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);

        // The message always uses a fixed 1.3 line-spacing multiplier with no extra pixels.
        messageView.setLineSpacing(0, 1.3f);

        firstButton.setText(firstText);
        secondButton.setText(secondText);
        thirdButton.setText(thirdText);
        firstButton.setTextColor(firstTextColor);
        secondButton.setTextColor(secondTextColor);
        thirdButton.setTextColor(thirdTextColor);
        firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, firstTextSize);
        secondButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondTextSize);
        thirdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, thirdTextSize);
        // Buttons are only ever hidden here, never made visible again, so the mode works from the
        // visibility the content view first gave them.
        if (buttonMode == 1) {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        } else if (buttonMode == 2) {
            thirdButton.setVisibility(View.GONE);
        }

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When a guard is set, the click runs it and does not dismiss. With no guard, the
                // button only dismisses.
                if (firstClickGuard != null) {
                    firstClickGuard.onClick();
                    return;
                }
                dismiss();
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (secondClickGuard != null) {
                    secondClickGuard.onClick();
                    return;
                }
                dismiss();
            }
        });

        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (thirdClickGuard != null) {
                    thirdClickGuard.onClick();
                    return;
                }
                dismiss();
            }
        });

    }

    protected ConfirmDialog() {
        super(null);
    }
}
