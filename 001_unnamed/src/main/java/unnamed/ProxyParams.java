/*
 * Holds query-string pieces for a user endpoint reached through a proxy path, plus a plain record
 * of type, flags, count, offset and size.
 */
package unnamed;

public class ProxyParams {

    static public String PROXY_URL_PREFIX = "/prx/000/http/localhost:9090/smx/user?";

    static public String UNAME_PARAM = "_uname=";
    static public String LANG_PARAM = "_lang=";

    static public String VALUE_2 = "2";
    static public String VALUE_1 = "1";

    public int type;
    public int flags;
    public int count;
    public long offset;
    public long size;
}
