package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.common.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.zenlevik.isecsp.browser.R;

/** The diagnostics tools the portal menu opens: the ten checks, the manual probe, its protocol and history. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @Before
    public void setUp() {
        AppState.fresh();
        DiagnosticsToolsActivity.publicAddresses = new String[] {"127.0.0.1"};
        DiagnosticsToolsActivity.ntpServer = "127.0.0.1";
    }

    /** Idles the main looper until the checks' worker has handed in its results. */
    private static void awaitIdle(DiagnosticsToolsActivity tools) throws InterruptedException {
        for (int i = 0; i < 300 && (boolean) ReflectionHelpers.getField(tools, "detecting"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(DiagnosticsToolsActivity tools, int id) {
        return ((TextView) tools.findViewById(id)).getText().toString();
    }

    @Test
    public void checksRunAgainstThisMachineThenTheManualProbeKeepsItsHistory() throws Exception {
        // Opened with no portal chosen: the portal check reports that instead of probing.
        Intent intent = new Intent().putExtra("host", "").putExtra("port", "").putExtra("spa", "");
        DiagnosticsToolsActivity tools = Robolectric.buildActivity(DiagnosticsToolsActivity.class, intent).setup().get();
        awaitIdle(tools);
        assertEquals(tools.getString(R.string.vsite_is_null), text(tools, R.id.tv_portal_desc));
        assertEquals("192.168.1.53", text(tools, R.id.tv_dns_desc));
        // No time server answers here: the clock check reports it.
        assertEquals(tools.getString(R.string.get_server_time_failed), text(tools, R.id.tv_time_desc));
        assertEquals(tools.getString(R.string.vpn_connected_no), text(tools, R.id.tv_vpn_desc));

        tools.selectProtocol(null);
        ShadowActivity.IntentForResult pick = shadowOf(tools).getNextStartedActivityForResult();
        DiagnosticProtocolActivity picker = Robolectric.buildActivity(DiagnosticProtocolActivity.class, pick.intent).setup().get();
        AppState.tap(picker.findViewById(R.id.ll_icmp));
        shadowOf(tools).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("ICMP", text(tools, R.id.tv_manual_protocol));

        tools.startManualDiagnostics(null);
        assertEquals(tools.getString(R.string.domain_or_ip_null), ShadowToast.getTextOfLatestToast());
        ((TextView) tools.findViewById(R.id.et_manual_address)).setText("127.0.0.1");
        tools.startManualDiagnostics(null);
        awaitIdle(tools);
        assertEquals("[\"127.0.0.1\"]", SpUtils.getInstence().getStr("SP_KEY_DIAGNOSTIC_HISTORY"));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tools.getString(R.string.diagnostic_results), shadowOf(result).getTitle().toString());
        assertTrue(String.valueOf(result.getListView().getAdapter().getItem(0)).startsWith("127.0.0.1"));

        // Back on TCP, a port that is missing or no number is refused with the hint.
        tools.selectProtocol(null);
        pick = shadowOf(tools).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(DiagnosticProtocolActivity.class, pick.intent).setup().get();
        AppState.tap(picker.findViewById(R.id.ll_tcp));
        shadowOf(tools).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (String typed : new String[] {"127.0.0.1:http", "[::1]:"}) {
            ((TextView) tools.findViewById(R.id.et_manual_address)).setText(typed);
            tools.startManualDiagnostics(null);
            assertEquals(tools.getString(R.string.domain_or_ip_port), ShadowToast.getTextOfLatestToast());
        }
    }
}
