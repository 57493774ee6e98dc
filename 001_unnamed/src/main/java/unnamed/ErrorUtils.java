/*
 * Turns exceptions into text. getStackTraceString returns an empty string for null or when any
 * link in the cause chain is an UnknownHostException.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class ErrorUtils {

    /**
     * Package of XLog with its trailing dot, e.g. "a.b.XLog" gives "a.b.".
     */
    public static final String PACKAGE_PREFIX = XLog.class.getName().substring(0, XLog.class.
            getName().lastIndexOf(".") + 1);

    public static String getStackTraceString(Throwable e) {
        if (e == null) return "";
        Throwable tmp = e;
        while (tmp != null) {
            if (tmp instanceof UnknownHostException) return "";
            tmp = tmp.getCause();
        }
        final StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        String traceContent = sw.toString();
        return traceContent;
    }
}
