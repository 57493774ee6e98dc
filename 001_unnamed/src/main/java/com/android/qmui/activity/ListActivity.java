/*
 * Shows the fixed protocol list from QMUIConstant as a single-choice page opened for result.
 * toListActivity sends the preselected index under the "value" extra, and onCreate reads it,
 * defaulting to 0, before initView builds the adapter that marks that row. Tapping a row returns
 * its index under the "result" extra with result code 200 and closes the page. The title's left
 * button closes the page without setting a result.
 */
package com.android.qmui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.interfaces.CommonCallback;
import com.android.qmui.R;
import com.android.qmui.adapter.ListActivityAdapter;
import com.android.qmui.constant.QMUIConstant;
import com.android.qmui.interfaces.TitleViewCallback;
import com.android.qmui.view.QMUITitleView;

public class ListActivity extends Activity {
    private QMUITitleView titleView;
    private RecyclerView recyclerview;
    private int defaultPosition;

    private void initView() {
        titleView = findViewById(R.id.title_view);
        recyclerview = findViewById(R.id.recyclerview);

        // The right button is hidden, and its click handler does nothing.
        titleView.setRightVisibility(View.GONE).setCallback(new TitleViewCallback() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                ListActivity.this.finish();
            }
        });
        // The adapter reports the tapped row index as code; resultData is ignored here.
        ListActivityAdapter listActivityAdapter = new ListActivityAdapter(QMUIConstant.SSL_AGREEMENT_DATAS, this, new CommonCallback() {
            @Override
            public void result(String resultData, int code) {
                Intent intent = new Intent();
                intent.putExtra("result", code);
                // Callers must check for result code 200 rather than RESULT_OK.
                setResult(200, intent);
                ListActivity.this.finish();
            }
        }, defaultPosition);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        recyclerview.setAdapter(listActivityAdapter);
    }

    /**
     * 以startActivityForResult打开，选中的位置在onActivityResult中返回
     *
     * @param activity        当前页面
     * @param requestCode     请求码
     * @param defaultPosition 默认选中
     */
    public static void toListActivity(Activity activity, int requestCode, int defaultPosition) {
        Intent intent = new Intent(activity, ListActivity.class);
        intent.putExtra("value", defaultPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list);

        // This must run before initView, which passes defaultPosition to the adapter.
        defaultPosition = getIntent().getIntExtra("value", 0);
        initView();
    }
}
