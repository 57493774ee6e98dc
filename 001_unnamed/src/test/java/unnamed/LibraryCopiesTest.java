package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.dex.ClassDef;
import com.android.dx.command.annotool.AnnotationScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The copies of JUnit 3 and dx that the program carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryCopiesTest {

    private static TestCase testThat(final Throwable thrown) {
        return new TestCase() {
            @Override
            public void runBare() throws Throwable {
                if (thrown != null) {
                    throw thrown;
                }
            }
        };
    }

    @Test
    public void suiteRunsEveryTestInItsThreadAndSortsFailuresFromErrors() {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        TestResult2 result = new TestResult2();
        result.addListener(new TestListener() {
            public void addError(ItemSelectionListener test, Throwable error) { events.add("error"); }
            public void addFailure(ItemSelectionListener test, AssertionFailedError failure) { events.add("failure"); }
            public void startTest(ItemSelectionListener test) { events.add("start"); }
            public void endTest(ItemSelectionListener test) { events.add("end"); }
        });
        WaitingTaskExecutor suite = new WaitingTaskExecutor();
        suite.addTest(testThat(null));
        suite.addTest(testThat(new AssertionFailedError("no")));
        suite.addTest(testThat(new IllegalStateException("broken")));
        assertEquals(3, suite.getPosition());

        suite.onItemSelected(result);
        assertEquals(3, result.getRunCount());
        assertEquals(1, result.getFailureCount());
        assertEquals(1, result.getErrorCount());
        assertFalse(result.wasSuccessful());
        assertEquals(3, Collections.frequency(events, "end"));

        // A JUnit 4 run reported through ResultMap's notifier lands in the same result.
        Description test = Description.createTestDescription(LibraryCopiesTest.class, "x");
        RunNotifier notifier = ResultMap.getInstance().createNotifier(result, new RunSink());
        notifier.fireTestStarted(test);
        notifier.fireTestFailure(new Failure(test, new RuntimeException("late")));
        assertEquals(4, result.getRunCount());
        assertEquals(2, result.getErrorCount());
    }

    @Test
    public void forwardingWrapperRunsTheWrappedSuiteIntoTheSameResult() {
        WaitingTaskExecutor suite = new WaitingTaskExecutor();
        suite.addTest(testThat(null));
        suite.addTest(testThat(new AssertionFailedError("no")));
        ForwardingWrapper wrapper = new ForwardingWrapper(suite);
        TestResult2 result = new TestResult2();

        wrapper.onItemSelected(result);
        assertEquals(2, wrapper.getPosition());
        assertEquals(2, result.getRunCount());
        assertEquals(1, result.getFailureCount());
        assertEquals(suite.toString(), wrapper.toString());
    }

    @Test
    public void dexClassEntriesSortByPositionThenTypeIndexNullsLast() {
        DexClassEntry a = new DexClassEntry(null, null, new ClassDef(null, 0, 9, 0, 0, 0, 0, 0, 0, 0));
        DexClassEntry b = new DexClassEntry(null, null, new ClassDef(null, 0, 4, 0, 0, 0, 0, 0, 0, 0));
        DexClassEntry c = new DexClassEntry(null, null, new ClassDef(null, 0, 1, 0, 0, 0, 0, 0, 0, 0));
        a.sortPosition = 1;
        b.sortPosition = 1;
        c.sortPosition = 2;
        List<DexClassEntry> entries = new ArrayList<>(Arrays.asList(c, null, a, b));
        Collections.sort(entries, DexClassEntry.COMPARATOR);
        assertEquals(Arrays.asList(b, a, c, null), entries);
    }

    @Test
    public void innerClassesOfAnAnnotatedClassAreFound() {
        AnnotationScanner scanner = new AnnotationScanner(null);
        scanner.classNames.add("a/B");
        assertTrue(AnnotationScanner.isInsideAnnotatedClass(scanner, "a/B$C$D"));
        assertFalse(AnnotationScanner.isInsideAnnotatedClass(scanner, "a/C$D"));
        assertFalse(AnnotationScanner.isInsideAnnotatedClass(scanner, "a/B"));
    }
}
