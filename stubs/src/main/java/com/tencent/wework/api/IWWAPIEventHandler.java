// Stand-in for the WeCom (WeChat Work) SDK's response callback (com.tencent.wework.api.IWWAPIEventHandler).
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}
