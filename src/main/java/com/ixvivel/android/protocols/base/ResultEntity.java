/*
 * Parses a JSON response envelope into a code, message, timestamp, millisecond time, setting
 * version and body string, and exposes accessors that never return null for text. fromJson does
 * not pass parse problems to its caller. Any failure yields an envelope with code "-1" and a fixed
 * failure message, so isSuccess reports false for it.
 */
package com.ixvivel.android.protocols.base;

import tornevel.ApiError;
import tornevel.NumberFormatter;

import org.json.JSONObject;

public class ResultEntity implements BaseEntity {
    private String body;
    private String code;
    private String message;
    private int setting_version;
    private String timestamp;
    private long ts_ms;

    /**
     * Keys that are missing take org.json's opt defaults: an empty string for text and 0 for
     * numbers. Each catch builds a new object, so a partly filled instance is never returned.
     */
    public static ResultEntity fromJson(String jsonText) {
        ResultEntity data = new ResultEntity();
        try {
            JSONObject json = new JSONObject(jsonText);
            data.code = json.optString("code");
            data.message = json.optString("message");
            data.timestamp = json.optString("timestamp");
            data.ts_ms = json.optLong("ts_ms");
            data.setting_version = json.optInt("setting_version");
            data.body = json.optString("body");
        } catch (Exception e) {
            data = new ResultEntity();
            data.code = "-1";
            data.message = "parse ResultEntity fail";
            data.timestamp = "";
            data.ts_ms = 0;
            data.setting_version = 0;
            data.body = "";
        } catch (Error e) {
            System.gc();
            data = new ResultEntity();
            data.code = "-1";
            data.message = "parse ResultEntity fail";
            data.timestamp = "";
            data.ts_ms = 0;
            data.setting_version = 0;
            data.body = "";
        }
        return data;
    }

    /**
     * 返回成功
     */
    public boolean isSuccess() {
        // Only the exact string "0" counts as success. "00", " 0" and the empty code from a
        // missing key are all failures.
        return "0".equals(code);
    }

    /**
     * 返回失败
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    public int getCode() {
        // The code string is converted through NumberFormatter.parseIntWithDefault, with -1 passed
        // as the fallback.
        return NumberFormatter.parseIntWithDefault(code, -1);
    }

    public String getMessage() {
        if (message == null) {
            return "";
        }
        return message;
    }

    public String getTimestamp() {
        if (timestamp == null) {
            return "";
        }
        return timestamp;
    }

    public long getTsMs() {
        return ts_ms;
    }

    public int getSettingVersion() {
        return setting_version;
    }

    public String getBody() {
        if (body == null) {
            return "";
        }
        return body;
    }

    public ApiError getFailEntity() {
        // Pairs the numeric code from getCode with the message field as stored, not with the value
        // getMessage returns.
        return new ApiError(getCode(), message);
    }
}
