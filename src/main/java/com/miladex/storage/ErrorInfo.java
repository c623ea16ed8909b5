package com.miladex.storage;

import android.text.TextUtils;

public class ErrorInfo {
    private int code;
    private String message;
    private int value;
    private int defaultValue;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorInfo(int code, int message) {
        this.code = code;
        value = defaultValue = message;
    }

    public boolean isError() {
        return code == 0;
    }

    public boolean hasMessage() {
        return !TextUtils.isEmpty(message);
    }

    public String getMessage() {
        return this.message;
    }
}
