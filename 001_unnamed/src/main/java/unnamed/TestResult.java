package unnamed;

import org.junit.runner.Description;

/**
 * A JUnit 4 test seen as one test case; JUnit 4 runs it, so it can't be run from here.
 */
public class TestResult implements ItemSelectionListener {
	public final Description description;

	public TestResult(Description description) {
		this.description = description;
	}

	@Override
	public void onItemSelected(TestResult2 result) {
		throw new UnsupportedOperationException("This test can not be run directly");
	}

	@Override
	public int getPosition() {
		return 1;
	}
}
