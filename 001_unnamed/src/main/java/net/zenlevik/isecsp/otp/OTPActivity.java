package net.zenlevik.isecsp.otp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import net.zenlevik.isecsp.util.OtpUtils;
import net.zenlevik.isecsp.util.ThreadPool;

import unnamed.ActivityOtp1Binding;

/**
 * 动态口令页面：按 host/port 取已注册的种子和时间差，每 30 秒刷新一次口令。
 */
public class OTPActivity extends Activity {
    private static final int PERIOD = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActivityOtp1Binding binding;
    private String host;
    private int port;
    private int timeDiff;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = (System.currentTimeMillis() + timeDiff) / 1000;
            int left = PERIOD - (int) (now % PERIOD);
            binding.timeOtpArea.setCode(OtpUtils.getOptValue(timeDiff, OtpUtils.getRandom(host, port)));
            binding.tvTimeLeft.setText(left + "s");
            binding.pureProgressBar.setProgress(left);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOtp1Binding.inflateView(getLayoutInflater());
        setContentView(binding.getRoot());
        host = getIntent().getStringExtra("host");
        port = Integer.parseInt(getIntent().getStringExtra("port"));
        binding.pureProgressBar.setMax(PERIOD);
        binding.titleLayout.setOnClickListener(v -> finish());
        if (!OtpUtils.isRegister(host, port)) {
            binding.tvTip.setText("OTP is not registered for " + host + ":" + port);
            binding.btnCopy.setEnabled(false);
            binding.btnSync.setEnabled(false);
            return;
        }
        binding.btnCopy.setOnClickListener(this::copy);
        binding.btnSync.setOnClickListener(v -> ThreadPool.go(() -> {
            int diff = OtpUtils.otpSyncTime(host, port);
            handler.post(() -> timeDiff = diff);
            handler.post(() -> Toast.makeText(this, "OK", Toast.LENGTH_SHORT).show());
        }));
    }

    private void copy(View v) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("otp", binding.timeOtpArea.getCode()));
        Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (OtpUtils.isRegister(host, port)) {
            try {
                timeDiff = OtpUtils.getTimeDiff(host, port);
            } catch (NumberFormatException e) {
                // 注册时同步时间失败则没有保存时间差，按本地时间计算
                timeDiff = 0;
            }
            handler.post(tick);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tick);
        super.onPause();
    }
}
