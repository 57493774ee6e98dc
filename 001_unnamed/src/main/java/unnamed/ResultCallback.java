package unnamed;

/**
 * Single-method callback that hands over a TriggerConfig.TriggerCallback.
 */
public interface ResultCallback{
    void onResult(TriggerConfig.TriggerCallback triggerCallback);

}
