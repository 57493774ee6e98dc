package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A suite of tests, run one after the other until the result asks to stop.
 */
public class BaseExecutor implements ItemSelectionListener {
	private final List<ItemSelectionListener> tests = new ArrayList<>();
	public String name;

	public BaseExecutor() {
	}

	public BaseExecutor(Class<? extends TestCase> clazz) {
		this(clazz.getName());
	}

	public BaseExecutor(String name) {
		this.name = name;
	}

	public BaseExecutor(Class<? extends TestCase> clazz, String name) {
		this(name);
	}

	public void addTest(ItemSelectionListener test) {
		tests.add(test);
	}

	public void executeAndWait(TestResult2 result) {
		for (ItemSelectionListener test : tests) {
			if (result.shouldStop()) {
				break;
			}
			executeInThread(test, result);
		}
	}

	public void executeInThread(ItemSelectionListener test, TestResult2 result) {
		test.onItemSelected(result);
	}

	public int getTaskCount() {
		return tests.size();
	}

	@Override
	public void onItemSelected(TestResult2 result) {
		executeAndWait(result);
	}

	/** The number of test cases in the suite, nested suites counted through. */
	@Override
	public int getPosition() {
		int count = 0;
		for (ItemSelectionListener test : tests) {
			count += test.getPosition();
		}
		return count;
	}
}
