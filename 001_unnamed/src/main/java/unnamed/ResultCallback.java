package unnamed;

/**
 * Single-method callback that hands over a Trigger.TriggerCallback.
 */
public interface ResultCallback{
    void onResult(Trigger.TriggerCallback triggerCallback);

}
