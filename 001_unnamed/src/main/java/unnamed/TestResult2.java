/*
 * Collects the outcome of test runs, recording assertion failures and other throwables separately,
 * and forwards each event to registered listeners. run drives one test through startTest,
 * runProtected and endTest in that order. Notification loops iterate a copy of the listener list
 * taken under this object's lock. runCount and the stop flag are read and written under the same
 * lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import junit.framework.AssertionFailedError;
import junit.framework.Protectable;

public class TestResult2 {
	public List<ErrorInfo> failures = new ArrayList();
	public List<ErrorInfo> errors = new ArrayList();
	public List<TestListener> listeners = new ArrayList();
	public int runCount = 0;
	private boolean stopped = false;

	/**
	 * The copy is taken under the lock, so a listener added or removed during a callback affects
	 * only later notifications.
	 */
	private synchronized List<TestListener> copyListeners() {
		ArrayList<TestListener> listenersCopy = new ArrayList<>();
		listenersCopy.addAll(this.listeners);
		return listenersCopy;
	}

	/**
	 * Records the error, then notifies every listener while still holding this object's lock.
	 */
	public synchronized void addError(ItemSelectionListener test, Throwable error) {
		this.errors.add(new ErrorInfo(test, error));
		Iterator iterator = this.copyListeners().iterator();

		while (iterator.hasNext()) {
			((TestListener) iterator.next()).addError(test, error);
		}

	}

	/**
	 * Same pattern as addError, but the entry goes into failures.
	 */
	public synchronized void addFailure(ItemSelectionListener test, AssertionFailedError failure) {
		this.failures.add(new ErrorInfo(test, failure));
		Iterator iterator = this.copyListeners().iterator();

		while (iterator.hasNext()) {
			((TestListener) iterator.next()).addFailure(test, failure);
		}

	}

	public synchronized void addListener(TestListener listener) {
		this.listeners.add(listener);
	}

	public void endTest(ItemSelectionListener test) {
		Iterator iterator = this.copyListeners().iterator();

		while (iterator.hasNext()) {
			((TestListener) iterator.next()).endTest(test);
		}

	}

	public synchronized int getErrorCount() {
		return this.errors.size();
	}

	public synchronized Enumeration<ErrorInfo> getErrors() {
		return Collections.enumeration(this.errors);
	}

	public synchronized int getFailureCount() {
		return this.failures.size();
	}

	public synchronized Enumeration<ErrorInfo> getFailures() {
		return Collections.enumeration(this.failures);
	}

	public synchronized void removeListener(TestListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * endTest still runs after a failure or an error, because runProtected catches both; only
	 * ThreadDeath escapes and skips it.
	 */
	public void run(final TestCase test) {
		this.startTest(test);
		this.runProtected(test, new Protectable() {
			@Override
			public void protect() throws Throwable {
				test.runBare();
			}
		});
		this.endTest(test);
	}

	public synchronized int getRunCount() {
		return this.runCount;
	}

	/**
	 * AssertionFailedError must be caught before Throwable so it is recorded as a failure, not an
	 * error. ThreadDeath is rethrown so the thread can end, and any other throwable becomes an
	 * error.
	 */
	public void runProtected(ItemSelectionListener test, Protectable protectable) {
		try {
			protectable.protect();
		} catch (AssertionFailedError failure) {
			this.addFailure(test, failure);
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable error) {
			this.addError(test, error);
		}

	}

	public synchronized boolean shouldStop() {
		return this.stopped;
	}

	/**
	 * runCount grows by test.getPosition(), not by one; a value of 3 adds 3. Only the update is
	 * locked, and listeners are called outside the lock.
	 */
	public void startTest(ItemSelectionListener test) {
		int count = test.getPosition();
		synchronized (this) {
			this.runCount += count;
		}

		Iterator iterator = this.copyListeners().iterator();

		while (iterator.hasNext()) {
			((TestListener) iterator.next()).startTest(test);
		}

	}

	/**
	 * Sets the flag that shouldStop reports; it is never cleared here.
	 */
	public synchronized void stop() {
		this.stopped = true;
	}

	/**
	 * True only when no failures and no errors were recorded, so a result with no runs also counts
	 * as successful.
	 */
	public synchronized boolean wasSuccessful() {
		return this.getFailureCount() == 0 && this.getErrorCount() == 0;
	}
}
