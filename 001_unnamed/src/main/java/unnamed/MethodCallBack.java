package unnamed;

import com.fvbox.lib.system.binder.FInvocationHandler;

import java.lang.reflect.Method;

/**
 * Runs the original binder call; ProxyManager falls back to it when no hook is registered.
 */
public interface MethodCallBack {
    Object getResult(FInvocationHandler.UserSpace userSpace, Method method, Object[] args) throws Throwable;
}
