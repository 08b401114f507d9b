/*
 * One config entry: plaf and module together name the slot, value holds the fully qualified class
 * name that WAComponentFactory instantiates, and desc is only stored.
 */
package com.wa.sdk.core;

/**
 * One component entry of the SDK config: platform, module and the class that implements it.
 */
public class WAComponent {

    private String plaf;
    private String module;
    private String value;
    private String desc;

    public String getPlaf() {
        return plaf;
    }

    public void setPlaf(String plaf) {
        this.plaf = plaf;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
