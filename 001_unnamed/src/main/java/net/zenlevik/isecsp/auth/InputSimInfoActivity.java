/*
 * Shows a bottom sheet where the user picks a device, application and container listed by
 * GetSimInfoUtil, then enters a PIN key. The spinners form a chain. Choosing a device reloads the
 * app list, and choosing an app reloads the container list, which keeps devName, appName and
 * containerName in step. On OK the key is checked with NativeLib.simCheckPinKey. A zero code
 * stores the selection through NativeLib.simSetInfo, calls the static callback if set and closes
 * the sheet. A spinner's row is hidden when its list has one entry or none.
 */
package net.zenlevik.isecsp.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.bean.SimInfoDevBean;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.DensityUtil;
import net.zenlevik.isecsp.util.GetSimInfoUtil;
import net.zenlevik.isecsp.util.TSnackbar;
import net.zenlevik.vpn.NativeLib;

import unnamed.VerifySuccessCallback;
import unnamed.SimListAdapter;

public class InputSimInfoActivity extends AppCompatActivity {

    private LinearLayout bottomSheetLayout;
    private BottomSheetBehavior bottomSheetBehavior;
    private Spinner devSpinner;
    private SimListAdapter appAdapter;
    private Spinner appSpinner;
    private SimListAdapter containerAdapter;
    private Spinner containerSpinner;
    private TextView okView;
    private EditText pinKeyEdit;
    private LinearLayout devLayout;
    private LinearLayout appLayout;
    private LinearLayout containerLayout;
    private LinearLayout allLayout;
    /**
     * Static and set by start, so it is shared by all instances. It can be null, so the OK handler
     * checks it.
     */
    private static VerifySuccessCallback resultCallback;
    private String devName;
    private String appName;
    private String containerName;

    private void initView() {
        bottomSheetLayout = findViewById(R.id.sim_info_bottom_lin);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        devSpinner = findViewById(R.id.sim_spinner_dev);
        appSpinner = findViewById(R.id.sim_spinner_app);
        containerSpinner = findViewById(R.id.sim_spinner_container);
        okView = findViewById(R.id.sim_ok);
        pinKeyEdit = findViewById(R.id.sim_pinkey_edit);
        devLayout = findViewById(R.id.sim_lin_device);
        appLayout = findViewById(R.id.sim_lin_app);
        containerLayout = findViewById(R.id.sim_lin_container);
        allLayout = findViewById(R.id.sim_lin_all);
    }

    public static VerifySuccessCallback getResultCallback() {
        return resultCallback;
    }

    public static void start(Activity activity, int requestCode, VerifySuccessCallback callback) {
        Intent intent = new Intent(activity, InputSimInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
        // Applies the entry animation right after launch. finish() applies the same pair on exit.
        activity.overridePendingTransition(R.anim.bottom_eject_in, R.anim.bottom_eject_out);
        resultCallback = callback;
    }

    private void updateAppAdapter() {
        List<String> appsNameList = GetSimInfoUtil.getAppsFromDevName(devName);
        // Lists of size 0 or 1 hide the row.
        appLayout.setVisibility(appsNameList.size() <= 1 ? View.GONE : View.VISIBLE);
        appAdapter.setItems(appsNameList);
        appAdapter.notifyDataSetChanged();
        int appPos = appSpinner.getSelectedItemPosition();
        // The spinner's old position is read after the data swap. A position past the new list's
        // end, such as 2 with a two-item list, or no selection (-1) leaves appName null.
        appName = appPos >= 0 && appPos < appsNameList.size() ? appsNameList.get(appPos) : null;
    }

    private void updateContainerAdapter() {
        // Uses the current devName and appName, so after a device change it must run after
        // updateAppAdapter.
        List<String> containersNameList = GetSimInfoUtil.getContainersFromAppName(devName, appName);
        containerLayout.setVisibility(containersNameList.size() <= 1 ? View.GONE : View.VISIBLE);
        containerAdapter.setItems(containersNameList);
        containerAdapter.notifyDataSetChanged();
        int containerPos = containerSpinner.getSelectedItemPosition();
        // Follows the same rule as the app list: a position outside the new list gives null.
        containerName = containerPos >= 0 && containerPos < containersNameList.size()
                ? containersNameList.get(containerPos) : null;
    }

    private void setupSpinners() {
        List<SimInfoDevBean> simInfoList = GetSimInfoUtil.getSimInfo();
        ArrayList<String> devNames = new ArrayList<>();
        // Only the first device's name becomes the initial devName. An empty list leaves devName
        // null.
        for (int i = 0; i < simInfoList.size(); i++) {
            devNames.add(simInfoList.get(i).getDevName());
            if (i == 0) {
                devName = simInfoList.get(i).getDevName();
            }
        }
        if (devNames.size() <= 1) {
            devLayout.setVisibility(View.GONE);
        }

        SimListAdapter devAdapter = new SimListAdapter(devNames, this);
        devSpinner.setAdapter(devAdapter);
        devSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Apps are refreshed before containers, so the container lookup sees the new
                // appName.
                devName = devNames.get(position);

                updateAppAdapter();
                updateContainerAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //指定设备文件与应用名称
        List<String> appsNameList = GetSimInfoUtil.getAppsFromDevName(devName);
        if (appsNameList.size() <= 1) {
            appLayout.setVisibility(View.GONE);
        }

        // Preselects the first app to match the spinner's default position 0. With no apps,
        // appName stays null.
        if (appsNameList.size() > 0) {
            appName = appsNameList.get(0);
        }
        appAdapter = new SimListAdapter(appsNameList, this);
        appSpinner.setAdapter(appAdapter);
        appSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter list is replaced on a device change, so the current one is read.
                appName = (String) appAdapter.getItem(position);

                updateContainerAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Looks up containers with the initial device and app, either of which may be null.
        List<String> containersNameList = GetSimInfoUtil.getContainersFromAppName(devName, appName);
        if (containersNameList.size() <= 1) {
            containerLayout.setVisibility(View.GONE);
        }

        if (containersNameList.size() > 0) {
            containerName = containersNameList.get(0);
        }
        containerAdapter = new SimListAdapter(containersNameList, this);
        containerSpinner.setAdapter(containerAdapter);
        containerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the adapter because updateContainerAdapter replaces its items.
                containerName = (String) containerAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pinKey = pinKeyEdit.getText().toString().trim();
                // Any nonzero code from the native check counts as a wrong PIN, and the sheet
                // stays open.
                int code = NativeLib.simCheckPinKey(pinKey);
                if (code != 0) {
                    TSnackbar.showTSnack(getString(R.string.pin_code_error), InputSimInfoActivity.this);
                } else {
                    // Any of the three names can be null if its list was empty.
                    NativeLib.simSetInfo(devName, appName, containerName, pinKey);
                    if (InputSimInfoActivity.getResultCallback() != null) {
                        InputSimInfoActivity.getResultCallback().onSuccess();
                    }
                    InputSimInfoActivity.this.finish();
                }
            }
        });
    }

    private void setupBottomSheet() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Makes the window span the full screen width and anchor at the bottom.
        params.width = DensityUtil.getScreenWidth(this) * 1;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        // Sheet height and peek height both equal the screen height, so the collapsed state
        // already shows the whole sheet.
        bottomSheetLayout.getLayoutParams().height = DensityUtil.getScreenHeight(this);
        bottomSheetBehavior.setPeekHeight(bottomSheetLayout.getLayoutParams().height);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Below the collapsed state, slideOffset runs from 0 down to -1 (hidden). Dragging
                // 30% of the way toward hidden closes the activity.
                if (slideOffset <= -0.3) {
                    InputSimInfoActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish(), where Android reads it for the closing transition.
        overridePendingTransition(R.anim.bottom_eject_in, R.anim.bottom_eject_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. initView then runs before the
        // other setup steps, which use its fields.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_input_sim_info);
        initView();
        setupBottomSheet();
        setupSpinners();
    }
}
