/*
 * Wraps an IIntentReceiver so that broadcasts pass through a proxy. performReceive takes the
 * intent out of a ProxyBroadcastRecord and forwards it through BlackReflection while the wrapped
 * receiver's binder is alive. It then reports completion through a reflectively found
 * finishReceiver, passing this stub's own binder.
 */
package unnamed;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.fvbox.lib.client.proxy.record.ProxyBroadcastRecord;
import com.fvbox.lib.utils.compat.BuildCompat;
import com.fvbox.mirror.android.app.IActivityManagerContext;
import com.fvbox.mirror.android.content.IIntentReceiverContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import top.niunaijun.blackreflection.BlackReflection;
import top.niunaijun.blackreflection.utils.ClassUtil;

public final class IntentReceiverProxy extends IIntentReceiver.Stub {
  @NotNull
  public static final IntentReceiverProxy.Companion Companion = new IntentReceiverProxy.Companion();
  @NotNull
  public static final Map<IBinder, IntentReceiverProxy> receivers = new HashMap<>();
  @NotNull
  public final IIntentReceiver receiver;

  public IntentReceiverProxy(IIntentReceiver receiver) {
    super();
    this.receiver = receiver;
  }

  @Override
  public void performReceive(@NotNull Intent intent, int resultCode, @Nullable String data, @Nullable Bundle thread, boolean ordered, boolean sticky, int userId) {
    try {
      ProxyBroadcastRecord record = ProxyBroadcastRecord.Companion.create(intent);
      // Falls back to the delivered intent when the record holds no inner one.
      Intent realIntent = record.getMIntent() != null ? record.getMIntent() : intent;

      // Forwarding is skipped when the wrapped receiver's binder no longer answers a ping, but
      // control still falls through to finishReceiver below.
      if (this.receiver.asBinder().pingBinder()) {
        BlackReflection.create(IIntentReceiverContext.class, this.receiver, false)
                .performReceive(realIntent, resultCode, data, thread, ordered, sticky, userId);
      }

      // finishReceiver is looked up again on each call and made accessible before it is invoked.
      Method method = MethodFinder.findMethod(ClassUtil.classReady(IActivityManagerContext.class), "finishReceiver");
      method.setAccessible(true);

      // From Android M on, the call takes the original intent's flags as an extra trailing
      // argument. Older releases use the five-argument form.
      if (BuildCompat.isM()) {
        method.invoke(MainThreadRunner.instance().getDefault(),
                asBinder(), resultCode, data, thread, false, intent.getFlags());
      } else {
        method.invoke(MainThreadRunner.instance().getDefault(),
                asBinder(), resultCode, data, thread, false);
      }
    } catch (Throwable e) {
      // Reflection's checked exceptions are rethrown as they are, so this override needs no throws
      // clause.
      throw sneakyThrow(e);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable propagates unchanged. The return type
    // only lets callers write throw at the call site.
    throw (T) thrown;
  }

  public static final class Companion {
  }
}
