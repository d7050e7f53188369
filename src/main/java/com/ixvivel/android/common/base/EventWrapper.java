package com.ixvivel.android.common.base;

/**
 * The event posted on EventBus: a code, optional data and an int argument.
 */
public class EventWrapper<T> {
    private final int eventCode;
    private final T data;
    public int arg1;

    public EventWrapper(int eventCode) {
        this(eventCode, null);
    }

    public EventWrapper(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public EventWrapper(int eventCode, T data, int arg1) {
        this(eventCode, data);
        this.arg1 = arg1;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
