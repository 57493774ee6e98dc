package unnamed;

/** Called once a verification step (PIN, SIM info) has succeeded. */
@FunctionalInterface
public interface VerifySuccessCallback {
    void onSuccess();
}
