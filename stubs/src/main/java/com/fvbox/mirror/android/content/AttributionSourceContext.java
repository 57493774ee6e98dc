// Stand-in for the FVBox sandbox engine's reflection mirror of android.content.AttributionSource
// (com.fvbox.mirror.android.content.AttributionSourceContext); ClassUtil.classReady gives the mirrored class.
package com.fvbox.mirror.android.content;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.content.AttributionSource")
public interface AttributionSourceContext {
}
