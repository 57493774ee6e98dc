package com.melterio.environment.check.utils;

import com.melterio.environment.check.bean.EnvCheckConfigBean;

/**
 * 保存网络连通性检测使用的回调，回调返回探测结果 JSON（NetTestResultBean）。
 */
public class GetInternetUtil {
    public static GetInternetCallback callback;

    public interface GetInternetCallback {
        String isConnected(EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO detailsDTO);
    }

    public static void setGetInternetCallback(GetInternetCallback internetCallback) {
        callback = internetCallback;
    }
}
