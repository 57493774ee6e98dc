package unnamed;

import junit.framework.AssertionFailedError;

/**
 * Told by TestResult2 when a test starts, ends, fails or errs.
 */
public interface TestListener {
	void addError(ItemSelectionListener test, Throwable error);

	void addFailure(ItemSelectionListener test, AssertionFailedError failure);

	void startTest(ItemSelectionListener test);

	void endTest(ItemSelectionListener test);
}
