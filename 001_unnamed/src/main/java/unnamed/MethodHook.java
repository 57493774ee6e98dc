package unnamed;

import com.fvbox.lib.system.binder.FInvocationHandler;

import java.lang.reflect.Method;

/**
 * A hook that ProxyManager registers under a method name (from @ProxyMethod/@ProxyMethods).
 * Implementations need a no-arg constructor.
 */
public interface MethodHook {
    Object hook(FInvocationHandler.UserSpace userSpace, Method method, Object[] args, MethodCallBack callBack) throws Throwable;
}
