/*
 * Wraps another clock and shifts its time by a minute offset stored in the default shared
 * preferences under timeCorrectionMinutes. The offset is read lazily and cached under a lock, and
 * setting it drops the cache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CorrectedClock implements Clock {
	private final Clock clock;
	private final Object lock = new Object();
	private final SharedPreferences preferences;
	private Integer cachedCorrection;

	public CorrectedClock(Context context, Clock clock) {
		this.clock = clock;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public long currentTimeMillis() {
		long rootTime = clock.currentTimeMillis();
		// For example, a correction of 5 adds 5 * 60000 = 300000 ms. The long literal keeps the
		// product from overflowing int.
		return rootTime + getCorrectionMinutes() * 60000L;
	}

	public Clock getClock() {
		return clock;
	}

	public int getCorrectionMinutes() {
		synchronized (lock) {
			if (cachedCorrection == null) {
				cachedCorrection = preferences.getInt("timeCorrectionMinutes", 0);
			}
			return cachedCorrection;
		}
	}

	public void setCorrectionMinutes(int minutes) {
		synchronized (lock) {
			preferences.edit().putInt("timeCorrectionMinutes", minutes).commit();
			cachedCorrection = null;
		}
	}
}
