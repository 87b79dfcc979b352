/*
 * Names three dialog buttons; the int passed to each constant goes to a constructor that does not
 * store it.
 */
package com.m4.watchfaces.miband4.keys;

public enum DialogButton {
    KEY_POSITIVE_BUTTON(2),
    KEY_CANCEL(1),
    KEY_NEGATIVE_BUTTON(0);

    DialogButton(int code) {}
}
