/*
 * Records in AppConfig.lastUdp the wall-clock time of each broadcast it receives, whatever the
 * intent's action.
 */
package net.zenlevik.isecsp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppConfig;

public class NetWorkStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppConfig.lastUdp = System.currentTimeMillis();
	}
}
