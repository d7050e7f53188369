/*
 * A link span that draws like a URLSpan but without an underline, and whose click handler prints
 * and swallows any exception that opening the URL throws.
 */
package com.ixvivel.android.common.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class URLSpanNoUnderline extends URLSpan {
    public static final Parcelable.Creator<URLSpanNoUnderline> CREATOR = new Parcelable.Creator() {
        public final URLSpanNoUnderline createFromParcel(Parcel parcel) {
            return new URLSpanNoUnderline(parcel);
        }

        public final URLSpanNoUnderline[] newArray(int size) {
            return new URLSpanNoUnderline[size];
        }
    };

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    public void updateDrawState(TextPaint textPaint) {
        // The underline is cleared after the base call, which applies the link styling, so this
        // override wins.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
    }

    protected URLSpanNoUnderline(Parcel parcel) {
        super(parcel);
    }

    public void onClick(View view) {
        try {
            // Opening a link can throw, for example ActivityNotFoundException when nothing handles
            // the URL; the click then does nothing beyond a printed stack trace.
            super.onClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
