package unnamed;

import android.util.EventLog;

/**
 * Writes three browser events to the system event log, each as one "url|value" string under its
 * own tag.
 */
public class BrowserEventLog {
    /** Event for page loading by URL source */
    private static final int EVENTTAG_ARP_BROWSER_URL_SOURCE = 70103;
    
    /** Event for page loading time */
    private static final int EVENTTAG_ARP_BROWSER_URL_LOAD_TIME = 70104;
    
    /** Event for page stay duration */
    private static final int EVENTTAG_ARP_BROWSER_PAGE_DURATION = 70105;

    /**
     * 记录URL来源
     * 
     * @param url URL
     * @param source url的来源
     */
    public static void logUrlSource(String url, String source) {

        // Url and value are joined with "|" into a single string payload.
        EventLog.writeEvent(EVENTTAG_ARP_BROWSER_URL_SOURCE, url + "|" + source);
    }

    /**
     * 记录网页加载的时间
     * 
     * @param url 加载的url
     * @param time 用时
     */
    public static void logPageLoadTime(String url, long time) {

        // The time is written as given, so its unit is whatever the caller measured.
        EventLog.writeEvent(EVENTTAG_ARP_BROWSER_URL_LOAD_TIME, url + "|" + time);
    }

    /**
     * 记录网页停留的时间
     * 
     * @param url 加载的url
     * @param time 用时
     */
    public static void logPageDuration(String url, long time) {

        EventLog.writeEvent(EVENTTAG_ARP_BROWSER_PAGE_DURATION, url + "|" + time);
    }
}
