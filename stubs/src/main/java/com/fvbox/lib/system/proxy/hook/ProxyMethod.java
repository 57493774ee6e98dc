// Stand-in for the FVBox sandbox engine's hook annotation (com.fvbox.lib.system.proxy.hook.ProxyMethod):
// marks a hook class with the binder method name it handles.
package com.fvbox.lib.system.proxy.hook;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProxyMethod {
    String value();
}
