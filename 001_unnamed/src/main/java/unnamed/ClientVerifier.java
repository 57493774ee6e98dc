/*
 * Checks the client against a verification rule, and stops the L3 VPN when a check fails.
 * startVerification logs the login phase, then runVerification parses the rule text into a
 * RuleEngine and evaluates it once. It also registers a VerifyScheduler so the engine can request
 * delayed or repeating re-evaluations on a shared Timer. Any evaluation whose result has bit 2 set
 * stops the VPN, and stopping also cancels the timer. The timer is shared by the outer and inner
 * class and guarded by the ClientVerifier monitor.
 */
package unnamed;

import android.content.Context;

import com.android.common.utils.MMLogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ClientVerifier {
    private static final String TAG = "am0";
    private Timer timer;
    /**
     * Created on the first run with a non-empty rule and reused by every later run and every
     * scheduled task.
     */
    private DeviceSecurityInfo userInfo;
    private Context context;
    private TriggerConfig.TriggerCallback callback;

    public ClientVerifier(Context context) {
        this.context = context;
    }

    public static String getTag() {
        return TAG;
    }

    public void startVerification(String rule, boolean isBeforeLogin) {
        Outlines.logWithPrefix(isBeforeLogin ? "Before login" : "After login", "Clientverification start\n", TAG);
        runVerification(rule, isBeforeLogin);
    }

    private void runVerification(String rule, boolean isBeforeLogin) {
        // A null or empty rule returns at once, without cancelling timers from an earlier run.
        if (rule != null && rule.length() != 0) {
            if (userInfo == null) {
                userInfo = createUserInfo();
            }

            // Reruns scheduled by an earlier run are dropped before this run's rule takes over.
            cancelTimer();

            // Marks the phase for rule evaluation: 1 before login, 2 after.
            userInfo.setState(isBeforeLogin ? 1 : 2);
            // The rule text becomes bytes in the platform default charset before the engine parses
            // it.
            InputStream is = toStream(rule);

            try {
                RuleEngine engine = new RuleEngine(is);
                // A fresh callback is made each run, but it wraps the same shared userInfo.
                callback = new VerifyScheduler(userInfo, context, AccountStore.getInstance());
                // The callback is registered before evaluate, so it is already in place for any
                // trigger the engine raises.
                engine.onResult(callback);

                // bit 2 of the result means the connection has to be stopped
                if ((engine.evaluate(userInfo, AccountStore.getInstance(), context) & 2) != 0) {
                    stopConnection();
                    MMLogUtils.i(TAG , "Clientverification failed \n");
                }
            } catch (Exception e) {
                // Parse and evaluation exceptions are logged and swallowed, so the stream is still
                // closed below.
                MMLogUtils.i(TAG , "Clientverification crash, the message is " +(e.getMessage() + " \n"));
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    System.err.println(e.getMessage());
                }
            }
        }
    }

    private InputStream toStream(String rule) {
        InputStream is = new ByteArrayInputStream(rule.getBytes());
        return is;
    }

    private DeviceSecurityInfo createUserInfo() {
        DeviceInfoCollector collector = new DeviceInfoCollector(context);
        return new DeviceSecurityInfo(collector);
    }

    private void stopConnection() {
        MMLogUtils.i(TAG , "Connection will be stopped due to client verification rule");
        // The timer is cancelled before the VPN stops, so no scheduled task evaluates again
        // afterwards.
        cancelTimer();

        VpnManager.getInstance().stopL3Vpn();
    }

    public class VerifyScheduler implements TriggerConfig.TriggerCallback {

        private DeviceSecurityInfo userInfo;
        private AccountStore globalInfo;
        private Context context;

        /**
         * Both values are in seconds and are overwritten by each onTrigger; scheduleTimer reads
         * them.
         */
        private long startTime;
        private long repeatTime;

        public VerifyScheduler(DeviceSecurityInfo userInfo, Context context, AccountStore globalInfo) {
            this.userInfo = userInfo;
            this.context = context;
            this.globalInfo = globalInfo;
        }

        public static DeviceSecurityInfo getUserInfo(VerifyScheduler verifyScheduler) {
            return verifyScheduler.userInfo;
        }

        public static AccountStore getGlobalInfo(VerifyScheduler verifyScheduler) {
            return verifyScheduler.globalInfo;
        }

        public static Context getContext(VerifyScheduler verifyScheduler) {
            return verifyScheduler.context;
        }

        @Override
        public void onTrigger(long start, long time, Executable executable) {
            // For example, start 5 and time 60 give a first run after 5000 ms, then one every
            // 60000 ms; time 0 gives a single run.
            startTime = start;
            repeatTime = time;
            scheduleTimer(userInfo, context, globalInfo, executable);
        }

        private void scheduleTimer(DeviceSecurityInfo userInfo, Context context, AccountStore globalInfo, Executable executable) {
            MMLogUtils.i(TAG ,"Clientverification timer start \n");
            // Uses the same lock as the synchronized cancelTimer, so creating or scheduling on the
            // timer cannot interleave with cancelling it.
            synchronized (ClientVerifier.this) {
            // A cancelled Timer cannot take new tasks, and cancelTimer sets the field to null, so
            // a new one is created here on demand.
            if (getTimer(ClientVerifier.this) == null) {
                setTimer(ClientVerifier.this, new Timer());
            }

            if (repeatTime == 0) {
                getTimer(ClientVerifier.this).schedule(new TimerTask() {
                            @Override
                            public void run() {
                                MMLogUtils.i(TAG ,"Clientverification start to ceritificate \n");
                                // Runs on the timer thread; a bit-2 result stops the connection,
                                // which in turn cancels this same timer.
                                if ((executable.evaluate(getUserInfo(VerifyScheduler.this), getGlobalInfo(VerifyScheduler.this), getContext(VerifyScheduler.this)) & 2) != 0) {
                                    stopConnectionFor(ClientVerifier.this);
                                }
                            }
                        },
                        startTime * 1000);
            } else {
                getTimer(ClientVerifier.this).schedule(new TimerTask() {
                            @Override
                            public void run() {
                                MMLogUtils.i(TAG , "Clientverification start to ceritificate \n");
                                if ((executable.evaluate(getUserInfo(VerifyScheduler.this), getGlobalInfo(VerifyScheduler.this), getContext(VerifyScheduler.this)) & 2) != 0) {
                                    stopConnectionFor(ClientVerifier.this);
                                }
                            }
                        },
                        startTime * 1000, repeatTime * 1000);
            }
            }

        }
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // Purge drops the cancelled tasks, and the null lets the next schedule create a fresh
            // Timer.
            timer.purge();
            timer = null;
        }
    }

    public static Timer getTimer(ClientVerifier clientVerifier) {
        return clientVerifier.timer;
    }

    /**
     * Returns the timer it was given, so a caller can assign and use it in one expression.
     */
    public static Timer setTimer(ClientVerifier clientVerifier, Timer timer) {
        clientVerifier.timer = timer;
        return timer;
    }

    public static void stopConnectionFor(ClientVerifier clientVerifier) {
        clientVerifier.stopConnection();
    }
}
