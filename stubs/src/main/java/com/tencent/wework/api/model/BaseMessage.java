// Stand-in for the WeCom (WeChat Work) SDK's message base (com.tencent.wework.api.model.BaseMessage).
package com.tencent.wework.api.model;

public class BaseMessage {
}
