/*
 * Parses a JSON string into a holder of eight read-only fields. fromJson always returns an
 * instance, which keeps its defaults (null strings, zero ints) when the input is null, empty or
 * malformed.
 */
package unnamed;

import com.android.common.utils.MMLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmxInfo {

    public static final String TAG = "SmxInfo";

    public static final String KEY_ACTION = "action";
    public static final String KEY_BOXCOUNT = "boxcount";
    public static final String KEY_CHARCHECK = "charcheck";
    public static final String KEY_RECPNO = "recpno";
    public static final String KEY_MATRIXRES = "matrixres";
    public static final String KEY_POSPASS = "pospass";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ERRMSG = "errmsg";

    private AuthType.Action action;
    private int boxCount;
    private int charCheck;
    private int recordPageNo;
    private String matrixResult;
    private String posPass;
    private String title;
    private String errorMessage;

    public AuthType.Action getAction() {
        return action;
    }

    public int getBoxCount() {
        return boxCount;
    }

    public int getCharCheck() {
        return charCheck;
    }

    public int getRecordPageNo() {
        return recordPageNo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMatrixResult() {
        return matrixResult;
    }

    public String getPosPass() {
        return posPass;
    }

    public String getTitle() {
        return title;
    }

    private static void fillFromJson(JSONObject object, SmxInfo smxInfo) {
        try {
            // The action is an ordinal into AuthType.Action.values(); for example, 0 selects the
            // first constant, while -1 or a value equal to the constant count is rejected as a
            // JSONException.
            int actionIndex = object.getInt(KEY_ACTION);
            AuthType.Action[] actions = AuthType.Action.values();
            if (actionIndex < 0 || actionIndex >= actions.length) {
                throw new JSONException("Value " + actionIndex + " at " + KEY_ACTION + " is out of range");
            }
            smxInfo.action = actions[actionIndex];
            // Fields are assigned in order, so a missing or mistyped key stops parsing there:
            // earlier fields keep their parsed values and later ones stay at their defaults.
            smxInfo.boxCount = object.getInt(KEY_BOXCOUNT);
            smxInfo.charCheck = object.getInt(KEY_CHARCHECK);
            smxInfo.recordPageNo = object.getInt(KEY_RECPNO);
            smxInfo.matrixResult = object.getString(KEY_MATRIXRES);
            smxInfo.posPass = object.getString(KEY_POSPASS);
            smxInfo.title = object.getString(KEY_TITLE);
            smxInfo.errorMessage = object.getString(KEY_ERRMSG);
        } catch (JSONException e) {
            // The error is only logged, so callers cannot tell a partial parse from a full one.
            MMLogUtils.e(TAG, TextHelpers.newBuilder("JSONException ").append(e.getMessage()).toString());
        }
    }

    public static SmxInfo fromJson(String json) {
        SmxInfo smxInfo = new SmxInfo();
        // Null or empty input skips parsing and yields the instance with all defaults.
        if (json != null && !json.isEmpty()) {
            try {
                // This catch only sees malformed JSON text, because fillFromJson handles its own
                // exceptions.
                fillFromJson(new JSONObject(json), smxInfo);
            } catch (JSONException e) {
                MMLogUtils.e(TAG, TextHelpers.newBuilder("JSONException ").append(e.getMessage()).toString());
            }
        }
        return smxInfo;
    }
}
