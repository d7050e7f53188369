/*
 * A title-less dialog holds a date picker that is capped at the present moment. Tapping the
 * confirm button closes the dialog and copies the picked day into a Calendar, which is formatted
 * as yyyy-MM-dd. ButterKnife.bind in onCreate must run before datePicker is used.
 */
package com.ixvivel.android.modules.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.DatePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ChooseDateDialog extends Dialog {
    @Bind(R.id.eh)
    DatePicker datePicker;

    protected ChooseDateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ev);
        ButterKnife.bind(this);

        // The cap uses the current epoch millis, so days after today cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
    }

    @OnClick(R.id.login_btn)
    public void onClick() {
        this.dismiss();

        int year = datePicker.getYear();
        // DatePicker months are zero-based like Calendar.MONTH, so March is 2 and passes through
        // unchanged.
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();

        // getInstance starts from now, so the time of day stays at the current time and only the
        // date fields are replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.format(calendar.getTime());
    }
}
