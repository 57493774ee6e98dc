package com.melterio.environment.check.env;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melterio.environment.check.bean.EnvCheckBean;
import com.melterio.environment.check.bean.EnvCheckConfigBean;

import java.util.List;

/**
 * 环境检测页面：列出配置中的检测项，用户勾选后开始检测，显示每项结果。
 * 检测完成后“完成”按钮以 2023 + "result" 返回结果串。
 */
public class EnvironmentalCheckActivity extends Activity {
    public static final int RESULT_CODE = 2023;
    static final String EXTRA_CONFIG = "config";

    protected EnvCheckConfigBean config;
    protected List<EnvCheckBean> rows;
    private String result;
    private boolean checked;
    private boolean running;
    private Button button;
    private BaseAdapter adapter;

    public static void jumpEnvironmentalCheckActivity(Activity activity, EnvCheckConfigBean config) {
        Intent intent = new Intent(activity, EnvironmentalCheckActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivity(intent);
    }

    /** 自动检测时为 false：检测项不可勾选，进入页面即开始检测。 */
    protected boolean isInteractive() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (EnvCheckConfigBean) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new EnvCheckConfigBean();
        }
        rows = LoopCheckUtil.items(config);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        button = new Button(this);
        button.setText("Start check");
        button.setOnClickListener(v -> {
            if (checked) {
                setResult(RESULT_CODE, new Intent().putExtra("result", result));
                finish();
            } else {
                startCheck();
            }
        });
        root.addView(button);
        setContentView(root);
        if (!isInteractive()) {
            startCheck();
        }
    }

    private void startCheck() {
        button.setEnabled(false);
        button.setText("Checking...");
        running = true;
        adapter.notifyDataSetChanged();
        new Thread(() -> {
            String res = LoopCheckUtil.check(config, getApplicationContext(), isInteractive() ? 0 : 1, rows).getResultStr();
            runOnUiThread(() -> {
                result = res;
                checked = true;
                adapter.notifyDataSetChanged();
                button.setText("Done");
                button.setEnabled(true);
            });
        }).start();
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckBox box = convertView != null ? (CheckBox) convertView : new CheckBox(parent.getContext());
            EnvCheckBean row = rows.get(position);
            box.setOnCheckedChangeListener(null);
            box.setChecked(row.isChecked());
            box.setEnabled(isInteractive() && !checked && !running);
            boolean done = checked && row.isChecked();
            box.setText(row.getItemName() + (done ? (row.isSucces() ? "  OK" : "  Risk") : ""));
            box.setTextColor(done && !row.isSucces() ? Color.RED : Color.BLACK);
            box.setOnCheckedChangeListener((b, isChecked) -> row.setChecked(isChecked));
            return box;
        }
    }
}
