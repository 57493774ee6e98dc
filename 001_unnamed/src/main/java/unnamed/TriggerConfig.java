/*
 * Describes a trigger by type (pre-login, post-login or timer), a start time and a repeat time,
 * and passes them to a registered callback when fired. typeFromName maps the three lowercase names
 * to their type codes. fire does nothing until both a callback and a positive startTime are set,
 * because the constructor leaves both times at zero.
 */
package unnamed;

/**
 * The trigger configure class is used to describle the trigger.
 */
public class TriggerConfig {

    public interface TriggerCallback {
        void onTrigger(long startTime, long repeateTime, final Executable t);
    }

    /**
     * The type codes are distinct powers of two.
     */
    public static final int TRIGGER_PRELOGIN = 1;
    public static final String PRELOGIN_NAME = "prelogin";
    public static final int TRIGGER_POSTLOGIN = 2;
    public static final String POSTLOGIN_NAME = "postlogin";
    public static final int TRIGGER_TIMER = 4;
    public static final String TIMER_NAME = "timer";

    private int type;

    private long startTime;
    private long repeatTime;
    private TriggerCallback callback;

    public TriggerConfig(int type) {
        this.type = type;
        this.startTime = 0L;
        this.repeatTime = 0L;
    }

    public static int typeFromName(String name) {
        if(TIMER_NAME.equals(name)) {
            return TRIGGER_TIMER;
        } else if(POSTLOGIN_NAME.equals(name)) {
            return TRIGGER_POSTLOGIN;
        } else if(PRELOGIN_NAME.equals(name)) {
            return TRIGGER_PRELOGIN;
        } else {
            // Names are matched exactly, so "Timer" or null throws a RuntimeException.
            throw new RuntimeException("trigger type is error");
        }
    }

    public int getType() {
        return type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setRepeatTime(long repeateTime) {
        this.repeatTime = repeateTime;
    }

    public void setCallback(TriggerCallback callback) {
        this.callback = callback;
    }

    /**
     * Same effect as setCallback; whichever is called last wins.
     */
    public void setCallbackListener(TriggerCallback callBack) {
        this.callback = callBack;
    }

    public void fire(final Executable verification) {
        // With a callback set, startTime 1000 and repeatTime 0 reach onTrigger, while startTime 0
        // or a negative repeatTime is ignored without notice.
        if (callback != null && startTime > 0 && repeatTime >= 0) {
            callback.onTrigger(startTime, repeatTime, verification);
        }
    }
}
