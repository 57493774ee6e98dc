package net.zenlevik.isecsp.bean;

import java.util.List;

/**
 * A SIM/SKF device with its apps. JSON keys are the field names.
 */
public class SimInfoDevBean {
    private String devName;
    private List<String> apps;

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public List<String> getApps() {
        return apps;
    }

    public void setApps(List<String> apps) {
        this.apps = apps;
    }
}
