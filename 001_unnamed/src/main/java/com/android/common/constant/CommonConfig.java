package com.android.common.constant;

/**
 * Device identifiers shared across modules (set by VpnManager and PortalList).
 */
public class CommonConfig {
    public static String DEVICE_ID = "";
    public static String HW_ID = "";
}
