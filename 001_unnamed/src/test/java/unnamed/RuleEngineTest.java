package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zenlevik.isecsp.browser.ArrayMobileApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

/** Rules XML through RulesXmlParser, RuleEngine, ConditionChecker, the Cases, RuleActions and TriggerConfig. */
@RunWith(RobolectricTestRunner.class)
public class RuleEngineTest {
    private static final String RULES = "<Rules>"
            + "<Rule Name=\"net\" Description=\"network check\">"
            + "<Triggers><prelogin/><timer Starttime=\"5\" Interval=\"60\"/></Triggers>"
            + "<Body><Condition><Eval><networktype/></Eval>"
            + "<Case Value=\"wifi\"><setparam Name=\"net\">trusted</setparam><assigngroup>ops,admins</assigngroup></Case>"
            + "<Case Value=\"default\"><termsess/></Case>"
            + "</Condition></Body></Rule>"
            + "<Rule Name=\"end\"><Body><Condition><Eval><param>net</param></Eval>"
            + "<Case Value=\"trusted\"><endrule/></Case></Condition></Body></Rule>"
            + "</Rules>";

    /** A rule ended by endrule leaves the engine-wide flag set; each test starts without it. */
    @Before
    public void clearTheActiveRuleFlag() {
        RuleEngine.setRuleActive(false);
    }

    @Test
    public void rulesRunTheirCasesAndArmTheTimer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RuleEngine engine = new RuleEngine(new ByteArrayInputStream(RULES.getBytes(StandardCharsets.UTF_8)));
        DeviceSecurityInfo info = new DeviceSecurityInfo(new DeviceInfoCollector(context));
        info.setState(1);

        // Before login on wifi: the wifi case sets the variable and the groups, nothing ends.
        info.setProperty("networktype", "wifi");
        assertEquals(0, engine.evaluate(info, null, context));
        assertEquals("trusted", RuleEngine.valueMap.get("net"));
        assertArrayEquals(new Object[]{"ops", "admins"}, info.getGroups().toArray());

        // Another network falls to the default case, which ends the session.
        info.setProperty("networktype", "gprs");
        assertEquals(2, engine.evaluate(info, null, context));

        // After login only the timer applies: it is handed to the callback with its times.
        List<Object> fired = new ArrayList<>();
        engine.onResult((start, repeat, task) -> {
            fired.add(start);
            fired.add(repeat);
            fired.add(task.evaluate(info, null, context));
        });
        info.setState(2);
        assertEquals(0, engine.evaluate(info, null, context));
        assertEquals(List.of(5L, 60L, 2), fired);

        // The rule without triggers runs only by name; its case ends the rule with bit 1.
        assertEquals(1, engine.executeRule("end", info, null, context));
    }

    @Test
    public void clientVerifierRunsTheRulesBeforeLoginAndArmsItsRerunTimerAfter() {
        ClientVerifier verifier = new ClientVerifier(RuntimeEnvironment.getApplication());
        String rules = "<Rules><Rule Name=\"mark\"><Triggers><prelogin/><timer Starttime=\"600\" Interval=\"0\"/></Triggers>"
                + "<Body><Condition><Eval><networktype/></Eval>"
                + "<Case Value=\"default\"><setparam Name=\"verified\">yes</setparam></Case></Condition></Body></Rule></Rules>";

        verifier.startVerification(rules, true);
        assertEquals("yes", RuleEngine.valueMap.get("verified"));
        assertNull(ClientVerifier.getTimer(verifier));

        // After login the timer trigger schedules the rerun on the verifier's one timer.
        verifier.startVerification(rules, false);
        assertNotNull(ClientVerifier.getTimer(verifier));
        verifier.cancelTimer();
        assertNull(ClientVerifier.getTimer(verifier));
    }

    @Test
    public void osCheckFailsOnlyWhenTheDeviceAndroidVersionIsNotListed() {
        SdkCompatibilityChecker checker = new SdkCompatibilityChecker();
        checker.loadSettings("<Device><SwitchCondition Name=\"OS\" Operator=\"in\" Value=\"android13.x\"/></Device>");
        SecurityCheckTips tips = checker.buildResult();
        assertFalse(tips.getCsSuccess());
        assertEquals(SecurityCheckTips.mainTip + SecurityCheckTips.operatingSystemTip, tips.getErrorContent());

        checker = new SdkCompatibilityChecker();
        checker.loadSettings("<Device><SwitchCondition Name=\"OS\" Operator=\"in\" Value=\"android" + Build.VERSION.RELEASE + ".x\"/></Device>");
        assertTrue(checker.buildResult().getCsSuccess());
    }

    @Test
    public void logActionWritesTheLogAndTriggerRuleRunsTheNamedRule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountStore store = freshLoggingStore();
        String rules = "<Rules><Rule Name=\"audit\"><Triggers><prelogin/></Triggers>"
                + "<Body><Condition><Eval><networktype/></Eval><Case Value=\"default\">"
                + "<log Priority=\"Warning\">untrusted network</log><triggerrule>mark</triggerrule></Case></Condition></Body></Rule>"
                + "<Rule Name=\"mark\"><Body><Condition><Eval><networktype/></Eval>"
                + "<Case Value=\"default\"><setparam Name=\"marked\">yes</setparam></Case></Condition></Body></Rule></Rules>";
        RuleEngine engine = new RuleEngine(new ByteArrayInputStream(rules.getBytes(StandardCharsets.UTF_8)));
        DeviceSecurityInfo info = new DeviceSecurityInfo(new DeviceInfoCollector(context));
        info.setState(1);

        assertEquals(0, engine.evaluate(info, store, context));
        assertTrue(Arrays.toString(store.getLogLines()), store.getLogLines()[0].endsWith("[WARNING] untrusted network\n"));
        assertEquals("yes", RuleEngine.valueMap.get("marked"));
    }

    @Test
    public void promptUserWaitsForTheAnswerThenLogsAndStoresIt() throws Exception {
        AccountStore store = freshLoggingStore();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayMobileApp.setCurrentActivity(activity);
        String rules = "<Rules><Rule Name=\"ask\"><Triggers><prelogin/></Triggers>"
                + "<Body><Condition><Eval><networktype/></Eval><Case Value=\"default\">"
                + "<promptuser Option1=\"Yes\" Option2=\"No\" LogTxt=\"trust network:\" Param=\"trust\">Trust this network?</promptuser>"
                + "</Case></Condition></Body></Rule></Rules>";
        RuleEngine engine = new RuleEngine(new ByteArrayInputStream(rules.getBytes(StandardCharsets.UTF_8)));
        DeviceSecurityInfo info = new DeviceSecurityInfo(new DeviceInfoCollector(activity));
        info.setState(1);
        int[] result = {-1};
        // The action blocks its thread until the user answers on the main thread.
        Thread worker = new Thread(() -> result[0] = engine.evaluate(info, store, activity));
        worker.start();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        AlertDialogBinding binding = DataBindingUtil.getBinding(custom.getChildAt(0));
        assertEquals("Trust this network?", binding.getViewModel().getMessage());

        binding.getViewModel().onNegativeClick();
        worker.join(5000);

        assertEquals(0, result[0]);
        assertEquals("No", RuleEngine.valueMap.get("trust"));
        assertTrue(store.getLogLines()[0].endsWith("[INFO] trust network: No\n"));
    }

    @Test
    public void userActionsOnAFinishingActivityShowNothingAndLetTheRuleGoOn() throws Exception {
        AccountStore store = freshLoggingStore();
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.finish();
        ArrayMobileApp.setCurrentActivity(activity);
        String rules = "<Rules><Rule Name=\"ask\"><Triggers><prelogin/></Triggers>"
                + "<Body><Condition><Eval><networktype/></Eval><Case Value=\"default\"><alertuser>Untrusted network</alertuser>"
                + "<promptuser Option1=\"Yes\" Option2=\"No\" LogTxt=\"trust:\" Param=\"trust\">Trust?</promptuser>"
                + "<userinput Label=\"Reason\" LogTxt=\"reason:\" Param=\"reason\">Why?</userinput>"
                + "<setparam Name=\"asked\">done</setparam></Case></Condition></Body></Rule></Rules>";
        RuleEngine engine = new RuleEngine(new ByteArrayInputStream(rules.getBytes(StandardCharsets.UTF_8)));
        DeviceSecurityInfo info = new DeviceSecurityInfo(new DeviceInfoCollector(activity));
        info.setState(1);
        Thread worker = new Thread(() -> engine.evaluate(info, store, activity));
        worker.setDaemon(true);
        worker.start();
        for (long end = System.currentTimeMillis() + 10000; worker.isAlive() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(worker.isAlive());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("done", RuleEngine.valueMap.get("asked"));
    }

    /** The store is a process singleton: bind it to this test's Application, with the log on. */
    private static AccountStore freshLoggingStore() {
        ReflectionHelpers.setStaticField(AccountStore.class, "INSTANCE", null);
        AccountStore.init(RuntimeEnvironment.getApplication());
        AccountStore.getInstance().setLogEnabled(true);
        return AccountStore.getInstance();
    }
}
