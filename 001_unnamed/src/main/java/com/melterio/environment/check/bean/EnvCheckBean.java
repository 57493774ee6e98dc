/*
 * Holds one environment-check item: a name, a type string, an isChecked flag that starts false
 * unless the three-argument constructor sets it, and an isSucces flag that starts true.
 */
package com.melterio.environment.check.bean;

public class EnvCheckBean {
    private boolean isChecked;
    /**
     * Neither constructor assigns this field, so every new item counts as successful until
     * setSucces(false) is called.
     */
    private boolean isSucces = true;
    private String itemName;
    private String type;

    public EnvCheckBean(String itemName,boolean isChecked,String type) {
        this.itemName = itemName;
        this.isChecked=isChecked;
        this.type=type;
    }

    /**
     * Leaves isChecked at its default of false.
     */
    public EnvCheckBean(String itemName, String type) {
        this.itemName = itemName;
        this.type = type;
    }

    public String getItemName() {
        return itemName;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isSucces() {
        return isSucces;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setSucces(boolean succes) {
        isSucces = succes;
    }

    public void setType(String type) {
        this.type = type;
    }
}
