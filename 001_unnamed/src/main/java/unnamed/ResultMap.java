/*
 * Keeps one shared map from JUnit descriptions to result objects, so each non-suite description
 * gets a single cached ItemSelectionListener. Leaf tests become TestResult instances. Suites are
 * rebuilt as a BaseExecutor holding their children's results. createNotifier wires a RunNotifier
 * so that JUnit's start, finish and failure events reach a TestResult2 with the matching per-test
 * result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;

public class ResultMap extends HashMap<Description, ItemSelectionListener> {
	private static final long serialVersionUID = 1L;
	private static final ResultMap INSTANCE = new ResultMap();

	public static ResultMap getInstance() {
		return INSTANCE;
	}

	public ItemSelectionListener resultFor(Description description) {
		// Suites are never stored, so each call builds a fresh BaseExecutor, although its children
		// still come from the cache.
		if (description.isSuite()) {
			return createResult(description);
		}
		if (!containsKey(description)) {
			put(description, createResult(description));
		}
		return get(description);

	}

	public List<ItemSelectionListener> flatten(Description description) {
		// A leaf gives a one-element list. Otherwise only the direct children are returned, not
		// their descendants.
		if (description.isTest())
			return Arrays.asList(resultFor(description));
		List<ItemSelectionListener> children = new ArrayList<ItemSelectionListener>();
		for (Description each : description.getChildren())
			children.add(resultFor(each));
		return children;
	}

	public ItemSelectionListener createResult(Description description) {
		if (description.isTest())
			return new TestResult(description);
		BaseExecutor suite = new BaseExecutor(description.getDisplayName());
		for (Description each : description.getChildren())
			suite.addTest(resultFor(each));
		return suite;
	}

	public RunNotifier createNotifier(final TestResult2 result, RunSink sink) {
		RunNotifier runNotifier = new RunNotifier();
		runNotifier.addListener(new RunListener() {
			@Override
			public void testFailure(Failure failure) throws Exception {
				result.addError(resultFor(failure.getDescription()), failure.getException());
			}

			@Override
			public void testFinished(Description description) throws Exception {
				result.endTest(resultFor(description));
			}

			@Override
			public void testStarted(Description description) throws Exception {
				result.startTest(resultFor(description));
			}
		});
		return runNotifier;
	}
}
