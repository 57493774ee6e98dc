/*
 * When the held binder dies, removes it from BinderRegistry.binders and unlinks this recipient so
 * it gets no further notice.
 */
package unnamed;

import android.os.IBinder;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
  public final IBinder binder;

  public BinderDeathRecipient(IBinder binder) {
    this.binder = binder;
  }

  @Override
  public void binderDied() {
    BinderRegistry.binders.remove(binder);
    binder.unlinkToDeath(this, 0);
  }
}
