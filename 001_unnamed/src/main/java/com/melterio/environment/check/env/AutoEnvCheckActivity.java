package com.melterio.environment.check.env;

import android.app.Activity;
import android.content.Intent;

import com.melterio.environment.check.bean.EnvCheckConfigBean;

/**
 * 登录时的自动环境检测：进入即检测全部配置项，“完成”以 2023 + "result" 返回，返回键则结果为 0。
 */
public class AutoEnvCheckActivity extends EnvironmentalCheckActivity {

    public static void jumpAutoEnvCheckActivity(Activity activity, EnvCheckConfigBean config) {
        Intent intent = new Intent(activity, AutoEnvCheckActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    protected boolean isInteractive() {
        return false;
    }
}
