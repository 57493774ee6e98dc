package net.zenlevik.isecsp.download;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.XUIThreadPool;
import com.android.qmui.utils.DialogUtils;
import com.bluefire.widget.WaveProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.zenlevik.isecsp.browser.R;

import unnamed.AppConstants;

public class SandDownloadActivity extends AppCompatActivity {
    private final String TAG = "SandDownloadActivity";
    private WaveProgressView progressView;
    public int progress = 0;
    private String filePath = "";
    private String fileName = "";
    private boolean downloading = true;
    private int flag = -1; //20050 ,不用安装直接提示文件下载完成


    public Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == progress) return;
            progress = msg.what;
            progressView.setProgress(msg.what);
            if (progress == progressView.getMax()) {
                MMLogUtils.i(TAG, "download file finish.");
                if (flag == 20050) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "SandDownloadActivity updateUIHandler, show download_completed tip.");
                    DialogUtils.getInstence().oneBtnDialog(SandDownloadActivity.this, getString(R.string.dialog_title_tip),
                            getString(R.string.download_completed, filePath), "", new CommonCallback() {
                                @Override
                                public void result(String s, int type) {
                                    finish();
                                }
                            });
                } else {


                    if (fileName.endsWith("apk")) {
                        PackageInfo info = getPackageManager().getPackageArchiveInfo(filePath, 0);
                        if (info != null && !TextUtils.isEmpty(info.packageName) && info.packageName.equals("com.tencent.mtt")) {
                            if (!downloading) return;
                            DialogUtils.getInstence().twoBtnDialog(SandDownloadActivity.this, getString(R.string.common_tip),
                                    getString(R.string.install_in_sandbox) + fileName, "", "",
                                    new CommonCallback() {
                                        @Override
                                        public void result(String s, int type) {
                                            if (type == 0) {
                                                MMLogUtils.i(TAG, "start install app insandbox.");
                                                Intent intent = new Intent("com.isecsp.main.install.app");
                                                intent.putExtra("filename", filePath);
                                                sendBroadcast(intent);
                                                finish();
                                            } else {
                                                MMLogUtils.i(TAG, "cancel install.");
                                                finish();
                                            }

                                        }
                                    });
                        } else {
                            if (!downloading) return;
                            DialogUtils.getInstence().oneBtnDialog(SandDownloadActivity.this, getString(R.string.dialog_title_tip),
                                    getString(R.string.download_completed_programs), "", new CommonCallback() {
                                        @Override
                                        public void result(String s, int type) {
                                            finish();
                                        }
                                    });
                        }
                    } else {
                        if (!downloading) return;
                        DialogUtils.getInstence().oneBtnDialog(SandDownloadActivity.this, getString(R.string.dialog_title_tip),
                                getString(R.string.download_completed_programs), "", new CommonCallback() {
                                    @Override
                                    public void result(String s, int type) {
                                        finish();
                                    }
                                });
                    }
                }
            }
        }
    };


    private void startDownload() {
        String url = getIntent().getStringExtra("url");
        MMLogUtils.i(TAG, "start download sand files, url: " + url);
        XUIThreadPool.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(10000);
                    int resCode = conn.getResponseCode();
                    int size = conn.getContentLength();
                    final String type = conn.getContentType();
                    MMLogUtils.i(TAG, "file type: " + type);
                    MMLogUtils.i(TAG, "file size: " + size);
                    String[] arr = url.split("/");
                    fileName = arr[arr.length - 1];
                    MMLogUtils.i(TAG, "file name: " + fileName);
                    File f = new File(getFilesDir().getAbsolutePath(), fileName);
                    filePath = f.getAbsolutePath();
                    if (resCode == 200) {
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        try {
                            if (f.exists()) {
                                f.delete();
                            }
                            f.createNewFile();
                            fos = new FileOutputStream(f);
                            int len = -1;
                            int fs = 0;
                            byte[] buf = new byte[1024];
                            while ((len = is.read(buf)) != -1) {
                                if (!downloading) {
                                    break;
                                }
                                fos.write(buf, 0, len);
                                fs = fs + len;
                                // unknown or sub-kilobyte length gives no progress value
                                int sizeKb = size / 1000;
                                if (sizeKb > 0) {
                                    int temp = fs / 1000 * 120 / sizeKb;
                                    progressHandler.sendEmptyMessage(temp);
                                }
                            }
                            MMLogUtils.i(AppConstants.LOG_TAG, downloading ? "SandDownloadActivity, download finish." : "SandDownloadActivity, cancel download.");
                            fos.flush();
                            // with no progress value on the way, the finished download still reaches the maximum
                            if (downloading && size / 1000 <= 0) {
                                progressHandler.sendEmptyMessage(120);
                            }
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } finally {
                                is.close();
                                conn.disconnect();
                            }
                        }
                    } else {
                        MMLogUtils.e(TAG, "download sand file failed");
                        showDownloadFailed();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    MMLogUtils.e(TAG, "download sand file failed.");
                    showDownloadFailed();
                }
            }
        });
    }

    private void showDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!downloading) return;
                DialogUtils.getInstence().oneBtnDialog(SandDownloadActivity.this, getString(R.string.dialog_title_tip),
                        getString(R.string.notification_download_failed), "", new CommonCallback() {
                            @Override
                            public void result(String s, int type) {
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(Color.BLACK);
        super.onCreate(savedInstanceState);
        MMLogUtils.i(AppConstants.LOG_TAG, "SandDownloadActivity, onCreate()");
        setContentView(R.layout.activity_sand_download);
        progressView = findViewById(R.id.waveProgressView);
        flag = getIntent().getIntExtra("flag", -1);
        MMLogUtils.i(AppConstants.LOG_TAG, "SandDownloadActivity flag : " + flag);
        downloading = true;
        startDownload();
    }

    @Override
    public void onPause() {
        super.onPause();
        MMLogUtils.i(AppConstants.LOG_TAG, "SandDownloadActivity, onPause()");
        downloading = false;
    }
}
