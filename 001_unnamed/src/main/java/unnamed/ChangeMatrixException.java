package unnamed;

/** A failure of the SMX matrix library, with its error code. */
public class ChangeMatrixException extends Exception {
    private final int code;

    public ChangeMatrixException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
