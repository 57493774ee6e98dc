/*
 * Copies a file or directory tree from the APK assets into the app's internal files directory on a
 * background thread, then reports the result on the main thread. copyAssetsToSD starts the worker
 * thread, copyAssetsToDst walks the asset tree recursively, and the shared isSuccess and errorStr
 * fields carry the outcome back to the worker. The worker then posts SUCCESS or FAILED to the
 * handler. The handler calls whatever callback is set when the message arrives, so
 * setFileOperateCallback can follow copyAssetsToSD as long as it runs before delivery.
 */
package net.zenlevik.isecsp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {
    private static final int SUCCESS = 1;
    private static final int FAILED = 0;
    private Context context;
    private FileOperateCallback callback;
    /**
     * Each recursive copy step writes this, and the loop reads it after every child, so a single
     * failure stops the rest of the walk; it is volatile because the worker thread writes it and
     * other threads may read it.
     */
    private volatile boolean isSuccess;
    private String errorStr;
    private static FileUtil instance;

    /**
     * The handler is bound to the main looper, so callback methods run on the UI thread whichever
     * thread sent the message; a null errorStr reaches onFailed as the text "null" through
     * String.valueOf.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                if (msg.what == SUCCESS) {
                    callback.onSuccess();
                }
                if (msg.what == FAILED) {
                    callback.onFailed(String.valueOf(msg.obj));
                }
            }
        }
    };

    private FileUtil(Context context) {
        this.context = context;
    }

    /**
     * 将assets中的文件或文件夹复制到应用的files目录下
     *
     * @param context
     * @param oldPath assets里面的文件或文件夹路径
     * @param newPath 相对于files目录的目标路径
     */
    private void copyAssetsToDst(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            // AssetManager.list returns an empty array for a plain file, so a non-empty listing
            // marks a directory and any path with no children is handled as a single file.
            if (fileNames.length > 0) {
                File file = new File(context.getFilesDir().getAbsolutePath(), newPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // 是文件夹，则递归复制其中的内容
                for (String fileName : fileNames) {
                    // At the asset root oldPath is empty, so the child name is used on its own;
                    // for example fileName "web" becomes "web" instead of "/web".
                    if (oldPath.equals("") == false) {
                        copyAssetsToDst(context, oldPath + File.separator + fileName, newPath + File.separator + fileName);
                    } else {
                        copyAssetsToDst(context, fileName, newPath + File.separator + fileName);
                    }
                    // The loop stops at the first failed child without setting isSuccess back to
                    // true, so that failure and its errorStr pass up through every enclosing call.
                    if (!isSuccess) {
                        return;
                    }
                }
            } else {
                // Only the directory branch creates directories, so when the top-level path is a
                // single file, the parent of newPath must already exist.
                File file = new File(context.getFilesDir().getAbsolutePath(), newPath);
                //下面就是拷贝，文件的copy
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = context.getAssets().open(oldPath);
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                } finally {
                    closeQuietly(is);
                    closeQuietly(fos);
                }
            }
            // This line runs only after a full directory walk or a complete file copy.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            errorStr = e.getMessage();
            isSuccess = false;
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * Creates one shared instance on first use; the context passed on that first call is kept and
     * later contexts are ignored.
     */
    public static FileUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtil(context);
        }
        return instance;
    }

    /**
     * Returns this so setFileOperateCallback can be chained; each call starts its own thread, and
     * copies that run at the same time share isSuccess and errorStr.
     */
    public FileUtil copyAssetsToSD(final String srcPath, final String sdPath) {
        // 在子线程中复制，结果通过handler回调到主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyAssetsToDst(context, srcPath, sdPath);
                if (isSuccess) {
                    handler.obtainMessage(SUCCESS).sendToTarget();
                } else {
                    handler.obtainMessage(FAILED, errorStr).sendToTarget();
                }
            }
        }).start();
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    public interface FileOperateCallback {
        void onSuccess();
        void onFailed(String error);
    }
}
