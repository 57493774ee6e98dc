/*
 * Forwards each onStatus call to every listener given at construction, in array order, with the
 * same code, title and message.
 */
package unnamed;

public class ListenerGroup implements StatusCallback {
    public StatusCallback[] listeners;

    public ListenerGroup(StatusCallback... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onStatus(int code, String title, String message) {
        for (StatusCallback listener : listeners) {
            listener.onStatus(code, title, message);
        }
    }
}
