package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 15: rules XML through RulesXmlParser, RuleEngine, ConditionChecker, the Cases, RuleActions and TriggerConfig. */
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
}
