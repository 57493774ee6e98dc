/*
 * When the watched binder dies, removes it from BinderRegistry.binders and unlinks this recipient
 * so it is not notified again.
 */
package unnamed;

import android.os.IBinder;

public final class BinderDeathWatcher implements IBinder.DeathRecipient {
    public final IBinder binder;

    public BinderDeathWatcher(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override // android.os.IBinder.DeathRecipient
    public void binderDied() {
        BinderRegistry.binders.remove(this.binder);
        this.binder.unlinkToDeath(this, 0);
    }
}
