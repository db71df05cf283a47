package com.tutk.kalaymodule.avmodule.basis;

import java.util.ArrayList;

/**
 * Base for a named accessory that holds a list of custom services.
 */
public abstract class Accessory {

    public String name = "";

    public ArrayList<Service> customServices = new ArrayList<Service>();

    public Accessory(String name) {
        this.name = name;
    }

    /**
     * Add custom service the rate for handling commands
     * @param service Service object the controlled by master of accessory
     */
    public void addCustomService(Service service) {
        customServices.add(service);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show in customServices.
     */
    public ArrayList<Service> getCustomServices() {
        return customServices;
    }

    /**
     * Gets name of accessory
     */
    public String getName() {
        return name;
    }
}
