/*
 * Holds the position, rotation, scale, text, colours and ids of the current paster, and converts
 * it to and from JSON with Gson for storage in preferences.
 */
package com.ixvivel.android.modules.livepusher.paster;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.base.BaseEntity;

public class PasterSaveParam implements BaseEntity {
    /**
     * Because Gson builds objects through the no-argument constructor, these initial values remain
     * for any field missing from the stored JSON.
     */
    public int centerX = Integer.MAX_VALUE;
    public int centerY = Integer.MAX_VALUE;
    public float rotateDegree = 0.0f;
    public float scale = 1.0f;
    public String text;
    public int textColor;
    public int textInputColor;
    public int stickerType;
    public int pasterId;

    public static String getSaveString(PasterSaveParam pasterSaveParam) {
       if (pasterSaveParam != null) {
           return new Gson().toJson(pasterSaveParam);
       }
       // A null parameter becomes an empty string instead of JSON.
       return "";
    }

    public static PasterSaveParam fromJson(String json) {
       PasterSaveParam pasterSaveParam;
       try {
           pasterSaveParam = new Gson().fromJson(json, PasterSaveParam.class);
       } catch (Exception e) {
           e.printStackTrace();
           pasterSaveParam = null;
       }
       return pasterSaveParam;
    }
}
