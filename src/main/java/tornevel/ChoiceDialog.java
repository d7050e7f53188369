/*
 * Shows a fading popup with a radio group and reports the checked option to the listener as a
 * number. The popup closes after any check change, whether or not a listener was given.
 */
package tornevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.ixvivel.sdk.R;

public final class ChoiceDialog extends FadePopupWindow {
    public interface OnChoiceListener {
        void onChoiceSelected(int choice);
    }

    private RadioGroup radioGroup;
    private final ChoiceDialog.OnChoiceListener listener;
    /**
     * The Companion holds no state, and its byte constructor only delegates to the private one.
     */
    public static final Companion companion = new Companion((byte)0);

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    public ChoiceDialog(Context context, OnChoiceListener listener) {
        super(context);
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null);
        setContentView(view);
        radioGroup = ((RadioGroup)view.findViewById(R.id.choice_radio_group));
        // A check change is the only action the popup reacts to, and every change ends by closing
        // the popup.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                OnChoiceListener listener = ChoiceDialog.getListener(ChoiceDialog.this);
                if(listener != null){
                    // 1 or 2 for the known options, 0 for anything else
                    int choice = 0;
                    switch(checkedId){
                        case R.id.choice_first:
                            choice = 1;
                            break;
                        case R.id.choice_second:
                            choice = 2;
                            break;
                        default:
                            break;
                    }

                    // The listener is called before dismiss, so it runs while the popup is still
                    // showing.
                    listener.onChoiceSelected(choice);
                }

                ChoiceDialog.this.dismiss();
            }
        });
    }

    /**
     * Static accessor that the anonymous check listener uses to read the final listener field.
     */
    public static final OnChoiceListener getListener(ChoiceDialog dialog) {
        return dialog.listener;
    }
}
