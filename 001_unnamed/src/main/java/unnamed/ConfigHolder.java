package unnamed;

/** The L3 service's configuration and the error table (title and message per native error code). */
public class ConfigHolder {

    public static class VpnConfig {
        /** The native configuration text up to "Tunnel Socket:". */
        public String configText = "";
        public String session;
    }

    public static class Entry {
        public final String title;
        public final String message;

        Entry(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /** Indexed by native error code 0..88. The codes with their own string resource are overridden in VpnManager.getErrorMessage. */
    public static final Entry[] errorEntries = new Entry[89];

    static {
        for (int i = 0; i < errorEntries.length; i++) {
            errorEntries[i] = new Entry("Error", "Connection failed (error " + i + ").");
        }
        errorEntries[0] = new Entry("", "");
        errorEntries[3] = new Entry("Error", "Cannot connect to the server.");
        errorEntries[6] = new Entry("Error", "The session timed out.");
        errorEntries[37] = new Entry("Error", "Login failed.");
        errorEntries[41] = new Entry("Error", "The connection to the server was lost.");
        errorEntries[60] = new Entry("Error", "The device is not allowed.");
    }
}
