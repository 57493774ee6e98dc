// Stand-in for the WeCom (WeChat Work) SDK's factory (com.tencent.wework.api.WWAPIFactory) and the
// WeCom sign-in service behind it. A sign-in request answers on the main thread: a request that names
// the registered schema, an app id and an agent id gets a fresh one-time authorization code (errCode
// 0); any other request fails (errCode 1).
package com.tencent.wework.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import java.util.UUID;

public class WWAPIFactory {
    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return schema != null && !schema.isEmpty();
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                if (!(message instanceof WWAuthMessage.Req)) {
                    return false;
                }
                WWAuthMessage.Req req = (WWAuthMessage.Req) message;
                WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                resp.state = req.state;
                if (schema != null && schema.equals(req.sch) && !isEmpty(req.appId) && !isEmpty(req.agentId)) {
                    resp.errCode = WWAuthMessage.ERR_OK;
                    resp.code = UUID.randomUUID().toString().replace("-", "");
                } else {
                    resp.errCode = WWAuthMessage.ERR_FAIL;
                }
                new Handler(Looper.getMainLooper()).post(() -> handler.handleResp(resp));
                return true;
            }
        };
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
