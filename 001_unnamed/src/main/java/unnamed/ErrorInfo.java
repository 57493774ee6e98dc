package unnamed;

/**
 * One failure or error that TestResult2 collected: the test and what it threw.
 */
public class ErrorInfo {
	public final ItemSelectionListener failedTest;
	public final Throwable thrownException;

	public ErrorInfo(ItemSelectionListener failedTest, Throwable thrownException) {
		this.failedTest = failedTest;
		this.thrownException = thrownException;
	}
}
