// Stand-in for the WeCom (WeChat Work) SDK's sign-in messages (com.tencent.wework.api.model.WWAuthMessage):
// the request the app sends and the response it gets (errCode 0 success, -1 cancelled, 1 failed).
package com.tencent.wework.api.model;

public class WWAuthMessage {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = -1;
    public static final int ERR_FAIL = 1;

    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
        public String state;
    }
}
