/*
 * Click hooks for a title view's two side buttons.
 */
package com.android.qmui.interfaces;

public interface TitleViewCallback {
    void onRightClick();

    void onLeftClick();
}
