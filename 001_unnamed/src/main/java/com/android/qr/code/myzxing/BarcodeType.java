package com.android.qr.code.myzxing;

/**
 * 条形码类型
 */
public enum BarcodeType {

    /**
     * 所有支持的类型
     */
    ALL,

    /**
     * 仅一维码
     */
    ONE_DIMENSION,

    /**
     * 仅二维码
     */
    TWO_DIMENSION,

    /**
     * 仅二维码中的QR_CODE格式
     */
    ONLY_QR_CODE,

    /**
     * 仅一维码中的CODE_128格式
     */
    ONLY_CODE_128,

    /**
     * 仅一维码中的EAN_13格式
     */
    ONLY_EAN_13,

    /**
     * 仅识别高频的码
     */
    HIGH_FREQUENCY,

    /**
     * 自定义
     */
    CUSTOM
}
