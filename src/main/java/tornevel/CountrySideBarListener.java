/*
 * Drives a seven-letter preview strip for the country side bar. The constructor hides the given
 * view and caches its seven text slots. onLetterIndex fills the slots with the letters from three
 * before to three after the touched index. onStateChanged passes the state straight to the view's
 * visibility and blanks every slot whenever that state is not visible.
 */
package tornevel;

import android.view.View;
import android.widget.TextView;

import com.ixvivel.android.modules.login.countrycode.CountrySideBar;
import com.ixvivel.sdk.R;

public final class CountrySideBarListener implements CountrySideBar.SideBarListener {
    private View rootView;
    /**
     * Starts with null slots so that, when the constructor gets a null view, every null check in
     * the callbacks skips the slot instead of throwing.
     */
    private TextView[] textViews = new TextView[7];

    public CountrySideBarListener(View contentView) {
        this.rootView = contentView;
        if (contentView != null) {
            // Stays hidden until onStateChanged receives View.VISIBLE.
            contentView.setVisibility(View.GONE);
            this.textViews = new TextView[7];
            this.textViews[0] = (TextView) contentView.findViewById(R.id.e5);
            this.textViews[1] = (TextView) contentView.findViewById(R.id.e6);
            this.textViews[2] = (TextView) contentView.findViewById(R.id.e7);
            this.textViews[3] = (TextView) contentView.findViewById(R.id.e8);
            this.textViews[4] = (TextView) contentView.findViewById(R.id.e9);
            this.textViews[5] = (TextView) contentView.findViewById(R.id.e_);
            this.textViews[6] = (TextView) contentView.findViewById(R.id.ea);
        }
    }

    @Override
    public final void onLetterIndex(int index) {
        if (this.textViews[0] != null) {
            // Slot 3 is the centre: for index 5 the seven slots show side-bar letters 2, 3, 4, 5,
            // 6, 7 and 8.
            this.textViews[0].setText(CountrySideBar.getLetter(index - 3));
        }
        if (this.textViews[1] != null) {
            this.textViews[1].setText(CountrySideBar.getLetter(index - 2));
        }
        if (this.textViews[2] != null) {
            this.textViews[2].setText(CountrySideBar.getLetter(index - 1));
        }
        if (this.textViews[3] != null) {
            this.textViews[3].setText(CountrySideBar.getLetter(index));
        }
        if (this.textViews[4] != null) {
            this.textViews[4].setText(CountrySideBar.getLetter(index + 1));
        }
        if (this.textViews[5] != null) {
            this.textViews[5].setText(CountrySideBar.getLetter(index + 2));
        }
        if (this.textViews[6] != null) {
            this.textViews[6].setText(CountrySideBar.getLetter(index + 3));
        }
    }

    @Override
    public final void onStateChanged(int state) {
        if (this.rootView != null) {
            // The state is used as a View visibility constant, so callers must pass VISIBLE,
            // INVISIBLE or GONE.
            this.rootView.setVisibility(state);
        }
        // View.VISIBLE is 0, so any hidden state clears the letters and a reopened strip never
        // shows the previous index.
        if (state != 0) {
            if (this.textViews[0] != null) {
                this.textViews[0].setText("");
            }
            if (this.textViews[1] != null) {
                this.textViews[1].setText("");
            }
            if (this.textViews[2] != null) {
                this.textViews[2].setText("");
            }
            if (this.textViews[3] != null) {
                this.textViews[3].setText("");
            }
            if (this.textViews[4] != null) {
                this.textViews[4].setText("");
            }
            if (this.textViews[5] != null) {
                this.textViews[5].setText("");
            }
            if (this.textViews[6] != null) {
                this.textViews[6].setText("");
            }
        }
    }
}
