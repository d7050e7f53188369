/*
 * Parses a room noble-list message. fromJson copies cmd and turns each object in the nobleList
 * array into an OnNobleEntity, filling userName, userId, userImg, nobleLevel and avatarDecortaion,
 * with org.json opt defaults for missing keys.
 */
package com.ixvivel.android.websocket.room_im.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import tornevel.BaseMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贵族列表
 */

public final class OnNobleListEntity extends BaseMessage {

    public String cmd;
    public List<OnNobleEntity> nobleList;

    public static OnNobleListEntity fromJson(JSONObject data) {
        if (data != null) {
            OnNobleListEntity entity = new OnNobleListEntity();
            entity.cmd = data.optString("cmd");
            JSONArray nobleArray = data.optJSONArray("nobleList");
            // The list is created before any checks. A message whose nobleList is absent or empty
            // therefore still returns an empty list, never null.
            entity.nobleList = new ArrayList<>();
            if(nobleArray != null && nobleArray.length() > 0){
                try {
                    for (int i=0;i<nobleArray.length();i++) {
                        // getJSONObject throws for an element that is not an object, and the catch
                        // below then ends the whole loop while keeping entries already added.
                        // Example: [{...}, 7, {...}] yields a one-entry list.
                        JSONObject nobleObj = nobleArray.getJSONObject(i);
                        if(nobleObj != null){
                            OnNobleEntity nobleEntity = new OnNobleEntity();
                            nobleEntity.userName = nobleObj.optString("userName");
                            nobleEntity.userId = nobleObj.optInt("userId");
                            nobleEntity.userImg = nobleObj.optString("userImg");
                            nobleEntity.nobleLevel = nobleObj.optInt("nobleLevel");
                            nobleEntity.avatarDecortaion = nobleObj.optInt("avatarDecortaion");
                            entity.nobleList.add(nobleEntity);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return entity;
        }
        return null;
    }


    /**
     * One noble row. Its field names mirror the JSON keys that fromJson reads.
     */
    public static class OnNobleEntity implements BaseEntity{
        public String userName;
        public int userId;
        public String userImg;//用户头像地址
        public int nobleLevel;//贵族等级
        public int avatarDecortaion;//头像装饰
    }


}
