package com.android.gesture.auth;

import android.content.Context;

import java.io.Serializable;

/**
 * 对返回值的封装
 */
public interface GestureCommonCallback extends Serializable {
    //结果数据、结果码（0 成功，-1 页面关闭）和当前页面
    void result(String resultData, int code, Context context);
}
