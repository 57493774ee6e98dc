/*
 * Log settings screen: a switch that stores whether logging is on, a picker for the log level, and
 * an action that builds and mails a log. It uses data binding. LogViewModel holds the level text,
 * the list visibility and the screen's actions, and LevelAdapter fills the level list with
 * LevelItem rows. The outer logLevel field holds the pending choice that all three share. Tapping
 * a row only changes that field: confirmLevel saves it to AccountStore and VpnManager, while
 * cancelLevelSelection reloads the stored value. onCreate binds the layout before initView uses
 * the binding, and sets the inflater before the adapter draws rows.
 */
package net.zenlevik.isecsp.portal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.android.common.utils.ActivityUtils;
import com.android.common.utils.SpUtils;

import java.util.ArrayList;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.ArrayExceptionHandler;

import unnamed.AccountStore;
import unnamed.ActivityLogBinding;
import unnamed.AppConstants;
import unnamed.LogLevelItemBinding;
import unnamed.VpnManager;

public class LogActivity extends AppCompatActivity {
    private ActivityLogBinding binding;
    private LogViewModel viewModel = new LogViewModel();
    private LevelAdapter levelAdapter;
    private TextView logLevelView;
    /**
     * The pending level choice. Row taps write it, and each row compares its own level against it
     * to show selection. Only confirmLevel persists it.
     */
    private int logLevel = 0;
    private LayoutInflater inflater;
    public static void start(Activity act) {
        Intent intent = new Intent(act, LogActivity.class);
        act.startActivity(intent);
    }

    private void initView() {
        logLevelView = findViewById(R.id.log_level_tv);
        RelativeLayout llTitle = findViewById(R.id.title);
        // The title is pushed down by the status-bar height, because onCreate lays the window out
        // fullscreen beneath the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llTitle.getLayoutParams();
        int height = ActivityUtils.getStatusBarHeight(this);
        params.topMargin = height;
        llTitle.setLayoutParams(params);
        // Logging defaults to on when nothing is saved, and each toggle is saved immediately.
        boolean open = SpUtils.getInstence().getBoo(AppConstants.LOG_SWITCH_KEY, true);
        binding.switchView.setChecked(open);
        binding.switchView.setOnCheckedChangeListener(new ShSwitchView.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(ShSwitchView shSwitchView, boolean isChecked) {
                SpUtils.getInstence().saveBoo(AppConstants.LOG_SWITCH_KEY, isChecked);
            }
        });
    }

    public class LogViewModel extends BaseObservable {
        private String logLevel = "";
        private boolean levelListVisible = false;

        public void close(){
            finish();
        }

        public void cancelLevelSelection() {
            setLevelListVisible(false);
            // Discards the unconfirmed choice by reloading the saved level.
            LogActivity.this.logLevel = AccountStore.getInstance().loadLogSettings();
        }

        public void showLevelList() {
            setLevelListVisible(true);
            // The adapter is attached each time the list is shown, not in onCreate.
            binding.levelList.setAdapter(levelAdapter);
        }

        public void confirmLevel() {
            // Saves the level first, then passes it to the VPN layer, and then refreshes the
            // summary text.
            AccountStore.getInstance().setLogLevel(LogActivity.this.logLevel);
            VpnManager.getInstance().setLogLevel(LogActivity.this.logLevel, 0);
            setLevelListVisible(false);
            updateLogLevelText();
        }

        @Bindable
        public String getLogLevel() {
            return this.logLevel;
        }

        @Bindable
        public boolean isLevelListVisible() {
            return levelListVisible;
        }

        public void sendLog() {
            ArrayExceptionHandler exception = ArrayExceptionHandler.getInstance();
            exception.createLog();
            exception.SendCrashErrorMail(LogActivity.this, "Array Log");
        }

        public void setLevelListVisible(boolean levelListVisible) {
            this.levelListVisible = levelListVisible;
            notifyPropertyChanged(41);
        }

        public void setLogLevel(String logLevel) {
            this.logLevel = logLevel;
            notifyPropertyChanged(44);
        }
    }

    public class LevelItem extends BaseObservable {
        private String levelName = "";
        private boolean selected = false;
        private int level = 1;
        private LogLevelItemBinding binding;

        @Bindable
        public String getLevelName() {
            return this.levelName;
        }

        @Bindable
        public boolean isSelected() {
            return selected;
        }

        public void applyLevel() {
            // Sets the activity's pending level, not a field of this item. The list is then
            // redrawn so that getView marks the selected row again.
            logLevel = level;
            //这段代码强制刷新listview
            LogActivity.this.binding.levelList.invalidate();
            LogActivity.this.binding.levelList.invalidateViews();
            levelAdapter.notifyDataSetChanged();
        }

        /**
         * Rows are recycled, so an item can be bound to a row binding that last showed a different
         * item.
         */
        public void bind(LogLevelItemBinding binding) {
            this.binding = binding;
            binding.setItem(this);
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
            notifyPropertyChanged(44);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            notifyPropertyChanged(35);
        }
    }

    public class LevelAdapter extends BaseAdapter {
        private ArrayList<LevelItem> levels = new ArrayList<>();

        /**
         * Names and values come from two parallel resource arrays matched by index, so the values
         * array must be at least as long as the names array. The constructor also loads the saved
         * level into logLevel.
         */
        public LevelAdapter() {
            String[] levelNames = getResources().getStringArray(R.array.valsLogLevelEntries);
            int[] levelValues = getResources().getIntArray(R.array.valsLogLevelVals);
            logLevel = AccountStore.getInstance().loadLogSettings();
            for (int i = 0; i < levelNames.length; i++) {
                LevelItem item = new LevelItem();
                item.setLevelName(levelNames[i]);
                item.level = levelValues[i];
                levels.add(item);
            }
        }

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int position) {
            return levels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the binding held by a recycled row; when convertView carries none, a new row
            // is inflated.
            LogLevelItemBinding binding = DataBindingUtil.getBinding(convertView);
            if (binding == null) {
                binding = DataBindingUtil.inflate(
                    inflater, R.layout.log_level_item, parent, false);
            }
            LevelItem item = levels.get(position);
            item.bind(binding);
            // Selection is recomputed on every draw from logLevel, so only the row whose value
            // equals it is marked.
            if (logLevel == item.level) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            return binding.getRoot();
        }
    }

    /**
     * Maps a level to a name in reverse order of the entries array: 0 shows entry 3, 1 shows entry
     * 2, 2 shows entry 1, and 3 shows entry 0. Any other value leaves the text unchanged.
     */
    public void updateLogLevelText() {
        String[] levelNames = getResources().getStringArray(R.array.valsLogLevelEntries);
        if (logLevel == 0) {
            viewModel.setLogLevel(levelNames[3]);
        } else if (logLevel == 1) {
            viewModel.setLogLevel(levelNames[2]);
        } else if (logLevel == 2) {
            viewModel.setLogLevel(levelNames[1]);
        } else if (logLevel == 3) {
            viewModel.setLogLevel(levelNames[0]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen layout flags are set before super.onCreate, and initView then offsets the
        // title by the status-bar height.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(LogActivity.this, R.layout.activity_log);
        initView();
        binding.setViewModel(viewModel);
        inflater = getLayoutInflater();
        // The adapter constructor loads the saved level into logLevel, so updateLogLevelText after
        // it shows the stored level.
        levelAdapter = new LevelAdapter();
        updateLogLevelText();
    }

}
