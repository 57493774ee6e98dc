// Stand-in for the MAuth SDK's call result (cn.com.infosec.mobile.android.result.Result): an id
// ("000000" = success) and a description, handed to a ResultListener.
package cn.com.infosec.mobile.android.result;

public class Result {
    public static final String SUCCESS = "000000";
    public static final String USER_REGISTERED = "RS0047";
    public static final String USER_LOCKED = "IE1045";
    public static final String FAILED = "999999";

    private final String resultID;
    private final String resultDesc;

    public Result(String resultID, String resultDesc) {
        this.resultID = resultID;
        this.resultDesc = resultDesc;
    }

    public String getResultID() {
        return resultID;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public interface ResultListener {
        void handleResult(Result result);
    }
}
