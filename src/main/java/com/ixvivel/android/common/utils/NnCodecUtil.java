/*
 * Exposes native encode, decode and protocol-key functions from the "nncodec" library, which is
 * loaded once when the class is first initialized.
 */
package com.ixvivel.android.common.utils;

public class NnCodecUtil {

    static {
        System.loadLibrary("nncodec");
    }

    public static native byte[] encode(String key, byte[] data);

    public static native byte[] decode(String key, byte[] data);

    public static native String getProtocolKey(int i);
}
