package net.zenlevik.isecsp.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app offered for the sandbox. JSON keys are the field names.
 */
public class AppInfo {
    private Drawable icon;
    private String name;
    private String packageName;
    private boolean suSystem;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean getSuSystem() {
        return suSystem;
    }

    public void setSuSystem(boolean suSystem) {
        this.suSystem = suSystem;
    }
}
