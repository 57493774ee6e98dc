// Stand-in for the FVBox sandbox engine's reflection mirror of android.app.IActivityManager
// (com.fvbox.mirror.android.app.IActivityManagerContext); ClassUtil.classReady gives the mirrored class.
package com.fvbox.mirror.android.app;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.app.IActivityManager")
public interface IActivityManagerContext {
}
