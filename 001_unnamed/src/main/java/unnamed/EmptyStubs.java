/*
 * Static entry points that accept their arguments and return immediately, keeping no state and
 * doing nothing.
 */
package unnamed;

/**
 * 空实现，不实现任何业务功能
 */
public class EmptyStubs {
    public static void reset(){}

    public static void clear(){}

    public static void setLevel(int level){}

    public static void setMode(int mode){}

    public static void setCount(int mode){}

    public static void setTag(String tag){}

}
