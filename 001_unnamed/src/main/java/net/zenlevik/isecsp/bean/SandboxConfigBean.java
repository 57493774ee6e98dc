package net.zenlevik.isecsp.bean;

import java.util.List;

/**
 * Sandbox policy from the gateway: allowed apps, capture/clipboard rules and watermark settings.
 * JSON keys are the field names.
 */
public class SandboxConfigBean {
    private int version;
    private List<AppDto> applications;
    private boolean screenshots;
    private boolean screenrecording;
    private boolean clipboardRedirection;
    private boolean burnafterReading;
    private boolean safeSubscript;
    private boolean wmShowTel;
    private boolean wmShowMac;
    private boolean wmShowIp;
    private boolean wmShowHostname;
    private boolean wmShowUname;
    private boolean wmShowTime;
    private boolean switchX;
    private String wmMsg;
    private String wmColorRGB;
    private int wmFontSize;
    private int wmTransparency;

    public int getVersion() {
        return version;
    }

    public List<AppDto> getApplications() {
        return applications;
    }

    public boolean isScreenshots() {
        return screenshots;
    }

    public boolean isScreenrecording() {
        return screenrecording;
    }

    public boolean isClipboardRedirection() {
        return clipboardRedirection;
    }

    public boolean isBurnafterReading() {
        return burnafterReading;
    }

    public boolean isSafeSubscript() {
        return safeSubscript;
    }

    public boolean isWmShowTel() {
        return wmShowTel;
    }

    public boolean isWmShowMac() {
        return wmShowMac;
    }

    public boolean isWmShowIp() {
        return wmShowIp;
    }

    public boolean isWmShowHostname() {
        return wmShowHostname;
    }

    public boolean isWmShowUname() {
        return wmShowUname;
    }

    public boolean isWmShowTime() {
        return wmShowTime;
    }

    public boolean isSwitchX() {
        return switchX;
    }

    public void setSwitchX(boolean switchX) {
        this.switchX = switchX;
    }

    public String getWmMsg() {
        return wmMsg;
    }

    public String getWmColorRGB() {
        return wmColorRGB;
    }

    public int getWmFontSize() {
        return wmFontSize;
    }

    public int getWmTransparency() {
        return wmTransparency;
    }

    public static class AppDto {
        private String name;
        private int permission;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPermission() {
            return permission;
        }
    }
}
