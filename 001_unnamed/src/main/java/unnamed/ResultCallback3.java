/*
 * A callback pair that reports either result data with a local-result flag and a save flag, or a
 * failure code with an error code.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback3 {

    void notifyResult(@NotNull String resultData, boolean isLocalResult, int saveFlag);

    void notifyFailure(@NotNull String resultCode, int errorCode);

}
