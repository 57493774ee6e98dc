package unnamed;

/**
 * A single test; TestResult2.run calls runBare inside its protection.
 */
public abstract class TestCase implements ItemSelectionListener {
	public abstract void runBare() throws Throwable;

	@Override
	public void onItemSelected(TestResult2 result) {
		result.run(this);
	}

	@Override
	public int getPosition() {
		return 1;
	}
}
