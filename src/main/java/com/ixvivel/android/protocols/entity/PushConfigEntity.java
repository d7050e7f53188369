/*
 * Holds a user's notification settings: an fcm_id and six close_* int flags, one for each kind of
 * message or push, with a toString that lists every field.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class PushConfigEntity implements BaseEntity {
    public int user_id;
    public String fcm_id;
    public int close_video_liked_msg;
    public int close_video_comment_msg;
    public int close_new_friend_msg;
    public int close_video_liked_push;
    public int close_video_comment_push;
    public int close_all_live_push;

    /**
     * Builds "PushConfigEntity{user_id=..., fcm_id='...', ...}" with all eight fields; only fcm_id
     * is quoted, and a null fcm_id prints as 'null'.
     */
    @Override
    public String toString() {
        return "PushConfigEntity{" +
                "user_id=" + user_id +
                ", fcm_id='" + fcm_id + '\'' +
                ", close_video_liked_msg=" + close_video_liked_msg +
                ", close_video_comment_msg=" + close_video_comment_msg +
                ", close_new_friend_msg=" + close_new_friend_msg +
                ", close_video_liked_push=" + close_video_liked_push +
                ", close_video_comment_push=" + close_video_comment_push +
                ", close_all_live_push=" + close_all_live_push +
                '}';
    }
}
