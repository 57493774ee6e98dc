package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import net.zenlevik.isecsp.browser.R;

import unnamed.AccountStore;
import unnamed.VpnManager;

/** The status page (StatusActivity → StatusFragment): the DNS rows of the portal in use. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    @Before
    public void setUp() {
        AppState.fresh();
        VpnManager.getInstance().setHostName("127.0.0.1");
    }

    private static EditText edit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    private static void addDns(Activity status, String text) {
        AppState.tap(status.findViewById(R.id.dns_add));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        edit(dialog.getWindow().getDecorView()).setText(text);
        AppState.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(Activity status, int id) {
        return AppState.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), status.getString(id));
    }

    @Test
    public void dnsRowsAreAddedCheckedAndDeletedDownToOne() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        StatusActivity.start(main);
        ActivityController<StatusActivity> controller = Robolectric.buildActivity(StatusActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StatusActivity status = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        addDns(status, "127.0.0.1;abc");
        assertNotNull(shown(status, R.string.wrong_dns));
        assertEquals(new HashSet<String>(), AccountStore.getInstance().getVpnDns("127.0.0.1"));

        addDns(status, "127.0.0.53; 127.0.0.54");
        assertEquals(new HashSet<>(Arrays.asList("127.0.0.53", "127.0.0.54")), AccountStore.getInstance().getVpnDns("127.0.0.1"));
        LinearLayout rows = status.findViewById(R.id.dns_data_parent_layout);
        assertEquals(2, rows.getChildCount());

        AppState.tap(rows.getChildAt(0).findViewById(R.id.dns_delete));
        assertEquals(1, rows.getChildCount());
        String left = ((TextView) rows.getChildAt(0).findViewById(R.id.dns_ip)).getText().toString();
        assertEquals(new HashSet<>(Arrays.asList(left)), AccountStore.getInstance().getVpnDns("127.0.0.1"));

        AppState.tap(rows.getChildAt(0).findViewById(R.id.dns_delete));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getChildCount());
        assertNotNull(shown(status, R.string.least_dns));

        // Turning the device keeps a single status page in the frame.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
