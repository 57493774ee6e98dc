package com.android.common.interfaces;

/**
 * Result callback shared by dialogs and screens: data plus a result code.
 */
public interface CommonCallback {
    void result(String data, int code);
}
