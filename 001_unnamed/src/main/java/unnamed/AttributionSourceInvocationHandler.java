/*
 * Intercepts proxied calls before passing them on. It scans the arguments and hands any argument
 * whose exact class is the ready AttributionSourceContext class to
 * FIContentProvider.fixAttributionSourceState with FCore.getHostUid1(). It then invokes the method
 * on mCaller with the same argument array.
 */
package unnamed;

import com.fvbox.lib.FCore;
import com.fvbox.lib.system.binder.FInvocationHandler;
import com.fvbox.lib.system.proxy.content.FIContentProvider;
import com.fvbox.mirror.android.content.AttributionSourceContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import top.niunaijun.blackreflection.utils.ClassUtil;

public class AttributionSourceInvocationHandler extends FInvocationHandler {
    public AttributionSourceInvocationHandler(UserSpace userSpace) {
    }

    @Override
    public Object invoke(UserSpace space, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (args != null) {
            for (Object param : args) {
                if(param == null) {
                    continue;
                }
                // The comparison uses == on the class, so subclasses are not matched.
                if(param.getClass() == ClassUtil.classReady(AttributionSourceContext.class)) {
                    FIContentProvider.fixAttributionSourceState(param, FCore.getHostUid1());
                }
            }
        }
        return method.invoke(mCaller, args);
    }
}
