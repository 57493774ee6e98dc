/*
 * Plain data holder for one app's package, label, icon and flags.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

public class AppEntry {
    public String packageName;
    public CharSequence label;
    public BitmapDrawable icon;
    public boolean isSystemApp;
    public boolean isEnabled;
}
