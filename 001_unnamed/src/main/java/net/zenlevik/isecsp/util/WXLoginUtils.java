/*
 * Sends a WeCom authorization request through the WWAPI SDK and, on success, opens ISecSPWebview
 * on the VPN server's OAuth path with the returned code. initWXLogin must run first, because it
 * stores the context used for toasts and creates and registers the API object that startWXLogin
 * sends through. The response callback shows a toast for cancel and failure and does nothing for
 * any other error code.
 */
package net.zenlevik.isecsp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import net.zenlevik.isecsp.browser.ISecSPWebview;

import unnamed.TextHelpers;
import unnamed.VpnManager;

/**
 * Singleton that drives WeCom login through the WWAPI SDK. A successful result opens ISecSPWebview
 * on the VPN server's OAuth URL.
 */
public class WXLoginUtils {
    private final String APPID = "YOUR_WEWORK_APP_ID";
    private final String AGENTID = "YOUR_WEWORK_AGENT_ID";
    private final String SCHEMA = "YOUR_WEWORK_SCHEMA"; // 第三方自定义跳转地址
    private IWWAPI iwwapi;
    private static volatile WXLoginUtils instance;
    /**
     * Set only by initWXLogin. The response toasts use it, not the activity passed to
     * startWXLogin.
     */
    private Context context = null;

    public WXLoginUtils(){
        iwwapi = null;
    }

    public static WXLoginUtils getInstance() {
        if (instance == null) {
            synchronized (WXLoginUtils.class) {
                if (instance == null) {
                    instance = new WXLoginUtils();
                }
            }
        }
        return instance;
    }

    public void initWXLogin(Context context) {
        this.context = context;
        iwwapi = WWAPIFactory.createWWAPI(context);
        // Registration uses the same SCHEMA value that each request carries in sch.
        iwwapi.registerApp(SCHEMA);
    }

    public void startWXLogin(Activity activity, String ipStr, int port) {
        // A null activity or address returns before anything is sent. If initWXLogin was never
        // called, iwwapi is still null and sendMessage would throw a NullPointerException.
        if(activity == null || ipStr == null) {
            return;
        }
        WWAuthMessage.Req req = new WWAuthMessage.Req();

        req.sch = SCHEMA; // 设置第三方跳转企业微信地址
        req.appId = APPID; // 设置第三方应用id
        req.agentId = AGENTID; // 设置第三方应用agentId
        // The state is the device id followed by the current time in milliseconds, so two requests
        // differ unless they are sent in the same millisecond.
        req.state = VpnManager.getInstance().getDeviceId() + System.currentTimeMillis();

        iwwapi.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage resp) {
                if (resp instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp authResp = (WWAuthMessage.Resp) resp;

                    // In this handler errCode -1 means cancelled, 1 means failed and 0 means
                    // success.
                    if (authResp.errCode == -1) {
                        Toast.makeText(context,"Web authentication cancelled",
                                Toast.LENGTH_SHORT).show();

                    } else if (authResp.errCode == 1) {
                        Toast.makeText(context, "Web authentication failed",
                                Toast.LENGTH_SHORT).show();
                    } else if (authResp.errCode == 0) {
                        Intent intent = new Intent(activity, ISecSPWebview.class);

                        StringBuffer sbSslVpnServer = new StringBuffer();
                        sbSslVpnServer.append(ipStr);
                        sbSslVpnServer.append(":");
                        if(port != 443){
                            sbSslVpnServer.append(port);
                        }
                        // The code from the response goes to the server's WeCom OAuth path and is
                        // loaded by ISecSPWebview through the "load_url" extra.
                        String authUrl = TextHelpers.newBuilder("https://")
                                            .append(sbSslVpnServer.toString())
                                            .append("/prx/000/http/localh/oauth_wechat_qy_code?code=")
                                            .append(authResp.code).toString();
                        intent.putExtra("load_url", authUrl);
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }
}
