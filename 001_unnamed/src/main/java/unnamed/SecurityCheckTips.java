/*
 * Carries one security check's outcome, an error text and a success flag that starts as false,
 * together with shared tip strings. The tips are read from the app's string resources through
 * ArrayMobileApp.getAppContext() when the class is first initialized, so that context must exist
 * before this class is first used.
 */
package unnamed;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;

public class SecurityCheckTips {
    private String errorContent;
    private boolean csSuccess = false;


    /**
     * Each tip is assigned once, so it keeps the resource text loaded at first use even if the
     * configuration changes later.
     */
    public static String mainTip = ArrayMobileApp.getAppContext().getString(R.string.cs_error_tip_main);
    public static String antivirusTip = ArrayMobileApp.getAppContext().getString(R.string.cs_error_tip_antivirus_no);
    public static String firewallTip = ArrayMobileApp.getAppContext().getString(R.string.cs_error_tip_firewall_no);
    public static String operatingSystemTip = ArrayMobileApp.getAppContext().getString(R.string.cs_error_tip_operating_no);
    public static String antispywareTip = ArrayMobileApp.getAppContext().getString(R.string.cs_error_tip_antispyware_no);
    public static String customTip = ArrayMobileApp.getAppContext().getString(R.string.cs_error_tip_custom_no);


    public String getErrorContent() {
        return errorContent;
    }

    public boolean getCsSuccess() {
        return csSuccess;
    }

    public void setCsSuccess(boolean csSuccess) {
        this.csSuccess = csSuccess;
    }

    public void setErrorContent(String errorContent) {
        this.errorContent = errorContent;
    }


}
