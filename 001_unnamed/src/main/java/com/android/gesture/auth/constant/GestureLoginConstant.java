/*
 * Intent extra keys and operation-type values that GestureLoginActivity and its callers share.
 */
package com.android.gesture.auth.constant;

/**
 * 密码信息的相关配置
 */
public class GestureLoginConstant {

    /**
     * 设置密码错误提示的传递值
     */
    public final static String SET_PASSWORD_ERROR = "SET_PASSWORD_ERROR";

    /**
     * 验证密码错误的次数
     */
    public final static String GESTURE_VERIFY_ERROR_NUMBER = "GESTURE_VERIFY_ERROR_NUMBER";

    /**
     * 旧密码的专递值
     */
    public final static String GESTURE_OLD_PASSWORD = "GESTURE_OLD_PASSWORD";

    /**
     * 操作类型的参数
     */
    public final static String GESTURE_OPERATIon_TYPE = "GESTURE_OPERATIon_TYPE";

    /**
     * Any type other than VERIFY or CHANGE, SET included, makes GestureLoginActivity run the
     * draw-twice set flow.
     */
    public final static String GESTURE_OPERATIon_TYPE_SET = "GESTURE_OPERATIon_TYPE_SET";
    public final static String GESTURE_OPERATIon_TYPE_VERIFY = "GESTURE_OPERATIon_TYPE_VERIFY";
    public final static String GESTURE_OPERATIon_TYPE_CHANGE = "GESTURE_OPERATIon_TYPE_CHANGE";
}
