/*
 * Reads watermark settings from the sandbox configuration and turns them into display values.
 * These are the message text, a color string made of '#', an alpha text and three hex color parts,
 * the font size, and whether to show the watermark at all.
 */
package net.zenlevik.isecsp.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.isecsp.bean.SandboxConfigBean;

import unnamed.TextHelpers;

public class WatermarkUtils {
    private final static String TAG = "WatermarkUtils";

    public static String getContent(Context context) {
        String username = SandboxConfigUtil.getSandboxConfigBean().getWmMsg();
        MMLogUtils.i(TAG,  "get wm content: " + username );
        MMLogUtils.i(TAG, "sandbox show watermark content: " + username);
        return username;
    }

    public static String getFontColor() {
        SandboxConfigBean sandboxConfig = SandboxConfigUtil.getSandboxConfigBean();
        int wmTrNsparency = sandboxConfig.getWmTransparency();
        // The configured transparency is halved with integer division, so 75 becomes 37, before
        // TransparencyUtils turns it into the alpha text.
        int newWmTrNsparency = wmTrNsparency / 2;
        String strAlpha = TransparencyUtils.getValue(newWmTrNsparency);
        MMLogUtils.i(TAG, "sandbox show watermark transparency: " + strAlpha);
        String colorRGB = sandboxConfig.getWmColorRGB();
        // An empty RGB setting returns an empty string, not a default color.
        if (TextUtils.isEmpty(colorRGB)) {
            return "";
        }
        colorRGB = colorRGB.replace(" ", "");
        MMLogUtils.i(TAG, "sandbox show watermark colorRGB: " + colorRGB);
        // Spaces are removed and the parts are parsed as decimal integers, so 255, 0, 128 gives
        // ff0080 after the alpha. Fewer than three parts, or a part that is not a number, throws.
        String[] rgb = colorRGB.split(",");
        String string = String.format("#%s%02x%02x%02x", strAlpha, Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
        TextHelpers.logConcat("sandbox show watermark color: ", string, TAG);
        return string;
    }

    public static int getTextSize() {
        int fontSize = SandboxConfigUtil.getSandboxConfigBean().getWmFontSize();
        TextHelpers.logInt("sandbox show watermark font size: ", fontSize, TAG);
        return fontSize;
    }

    public static boolean isShowWater(){
        SandboxConfigBean sandboxConfigBean = SandboxConfigUtil.getSandboxConfigBean();
        // A missing configuration counts as show. Otherwise any one of the four flags is enough.
        return sandboxConfigBean == null || sandboxConfigBean.isWmShowTel() || sandboxConfigBean.isWmShowMac() || sandboxConfigBean.isWmShowIp() || sandboxConfigBean.isWmShowHostname();
    }
}
