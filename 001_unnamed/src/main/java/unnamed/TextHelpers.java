package unnamed;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.common.utils.MMLogUtils;
import com.google.gson.Gson;

import java.io.File;

import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty0;

/**
 * String building, logging and JSON helpers shared by the whole app.
 */
public class TextHelpers {
    private static final Gson GSON = new Gson();

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder newBuilderWith(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder newBuilderOf(String a, Object b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder buildThree(String a, Object b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder buildFive(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder concatToBuilder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    public static StringBuilder concatQuery(String url, String query) {
        return new StringBuilder(url).append(query);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatInt(String a, int b) {
        return a + b;
    }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendHexString(int value, StringBuilder sb) {
        return sb.append(Integer.toHexString(value)).toString();
    }

    public static String appendExceptionMessage(Exception e, StringBuilder sb) {
        return sb.append(e.getMessage()).toString();
    }

    /**
     * Turns a bare host into the "host:port" key, with the port of the connected account.
     */
    public static String appendWithLabel(StringBuilder host, String separator) {
        return host.append(separator).append(VpnManager.getInstance().getPort()).toString();
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        MMLogUtils.i(tag, sb.append(value).toString());
    }

    public static void logConcat(String prefix, Object value, String tag) {
        MMLogUtils.i(tag, prefix + value);
    }

    public static void logInt(String prefix, int value, String tag) {
        MMLogUtils.i(tag, prefix + value);
    }

    public static int multiplyAddInts(int a, int b, int c, int d) {
        return a * b + c + d;
    }

    public static String getTrimmedText(TextView view) {
        return view.getText().toString().trim();
    }

    public static String readText(TextView view) {
        return view.getText().toString();
    }

    public static Object parseJson(String json, Class<?> cls) {
        return GSON.fromJson(json, cls);
    }

    public static Object parseObject(String json, Class<?> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Parses json; empty or invalid input gives a new default instance, never null.
     */
    public static <T> T fromJson2(String json, Class<T> cls) {
        T result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                result = GSON.fromJson(json, cls);
            } catch (RuntimeException e) {
                MMLogUtils.e("TextHelpers", "fromJson2: " + e.getMessage());
            }
        }
        if (result == null) {
            try {
                result = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    /**
     * Deletes dir/name; a directory is emptied first, without following symbolic links.
     */
    public static void visitChild(File dir, String name, Object helper) {
        File child = new File(dir, name);
        try {
            boolean link = !child.getCanonicalFile().equals(new File(dir.getCanonicalFile(), name).getAbsoluteFile());
            String[] names = child.isDirectory() && !link ? child.list() : null;
            if (names != null) {
                for (String entry : names) {
                    visitChild(child, entry, helper);
                }
            }
        } catch (java.io.IOException e) {
            MMLogUtils.e("TextHelpers", "visitChild: " + e.getMessage());
        }
        child.delete();
    }

    public static KProperty0<?> wrapFlow(Object receiver, Class<?> owner, String name, String signature, int flags) {
        return Reflection.property0(new PropertyReference0Impl(receiver, owner, name, signature, flags));
    }
}
