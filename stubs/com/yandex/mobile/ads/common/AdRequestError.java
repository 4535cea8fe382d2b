// Stand-in for the Yandex Mobile Ads SDK, which is not on this machine: only the members the app
// calls. It never fills: every load reports an error.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    public static final int CODE_NO_FILL = 4;
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
