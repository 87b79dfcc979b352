/*
 * Names the four home tabs, each with an int code, and fromCode maps a code back to its tab.
 */
package com.m4.watchfaces.miband4.keys;

public enum HomeTab {
    KEY_NEW_VIEW(0),
    KEY_TREND_VIEW(1),
    KEY_STORE_VIEW(2),
    KEY_YOURS_VIEW(3);

    private final int code;

    HomeTab(int code) {
        this.code = code;
    }

    public static HomeTab fromCode(int code) {
        for (HomeTab tab : HomeTab.values()) {
            if (code == tab.getCode()) {
                return tab;
            }
        }
        // Any code that matches no tab, such as 7 or -1, falls back to KEY_NEW_VIEW.
        return KEY_NEW_VIEW;
    }

    public int getCode() {
        return code;
    }
}
