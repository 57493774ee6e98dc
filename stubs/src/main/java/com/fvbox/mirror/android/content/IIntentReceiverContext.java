// Stand-in for the FVBox sandbox engine's reflection mirror of android.content.IIntentReceiver
// (com.fvbox.mirror.android.content.IIntentReceiverContext): BlackReflection.create calls the
// same-named method of the object it wraps.
package com.fvbox.mirror.android.content;

import android.content.Intent;
import android.os.Bundle;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.content.IIntentReceiver")
public interface IIntentReceiverContext {
    void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser);
}
