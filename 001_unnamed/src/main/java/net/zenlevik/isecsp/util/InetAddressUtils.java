package net.zenlevik.isecsp.util;

import java.util.regex.Pattern;

public class InetAddressUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
    private static final Pattern HEX4 = Pattern.compile("^[0-9a-fA-F]{1,4}$");

    public static boolean isIPv4Address(String input) {
        return input != null && IPV4.matcher(input).matches();
    }

    /** Full, "::"-compressed and IPv4-tailed forms; an optional "%zone" is allowed. */
    public static boolean isIPv6Address(String input) {
        if (input == null || input.indexOf(':') < 0) {
            return false;
        }
        int zone = input.indexOf('%');
        String s = zone >= 0 ? input.substring(0, zone) : input;
        int dc = s.indexOf("::");
        if (dc >= 0 && s.indexOf("::", dc + 1) >= 0) {
            return false;
        }
        String[] parts = s.split(":", -1);
        int groups = 0;
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (p.isEmpty()) {
                continue;
            }
            if (i == parts.length - 1 && p.indexOf('.') >= 0) {
                if (!isIPv4Address(p)) {
                    return false;
                }
                groups += 2;
            } else if (HEX4.matcher(p).matches()) {
                groups++;
            } else {
                return false;
            }
        }
        if (dc < 0) {
            return groups == 8 && !s.startsWith(":") && !s.endsWith(":");
        }
        if ((s.startsWith(":") && !s.startsWith("::")) || (s.endsWith(":") && !s.endsWith("::"))) {
            return false;
        }
        return groups < 8;
    }
}
