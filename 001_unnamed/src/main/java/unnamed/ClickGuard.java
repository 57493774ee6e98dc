/*
 * Debounces clicks with one shared static timestamp: isRapidClick returns true within 800 ms of
 * the last accepted click, and otherwise records the current time.
 */
package unnamed;

/**
 * 控制点击频率，防止重复点击.
 */
public class ClickGuard {
    private static final long DEBOUNCE_MILLIS = 800L;
    private static long lastClickTime = 0L;

    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        // A non-positive delta, as on the first call or after the clock moves back, counts as a
        // new accepted click.
        if (delta > 0 && delta < DEBOUNCE_MILLIS) {
            return true; // 防抖
        }
        lastClickTime = now;
        return false;
    }
}
