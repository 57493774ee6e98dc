package net.zenlevik.isecsp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One diagnostics row: item name, status ("0" pending .. "3") and the addresses found.
 */
public class DiagnosticsBean {
    private String itemName;
    private String status;
    private final List<String> ips = new ArrayList<>();

    public DiagnosticsBean(String itemName, String status) {
        this.itemName = itemName;
        this.status = status;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getIps() {
        return ips;
    }
}
