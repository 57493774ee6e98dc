// Stand-in for the FVBox sandbox engine's binder call handler (com.fvbox.lib.system.binder.FInvocationHandler):
// a handler gets each call made on a hooked binder interface and forwards it to mCaller, the real one.
package com.fvbox.lib.system.binder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class FInvocationHandler {
    protected Object mCaller;

    public abstract Object invoke(UserSpace space, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException;

    /** The sandbox user a call is made for. */
    public static class UserSpace {
    }
}
