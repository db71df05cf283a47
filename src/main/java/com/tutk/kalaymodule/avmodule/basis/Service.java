/*
 * Holds a service name and a list of custom features; addCustomFeature appends with no duplicate
 * or null check, and getCustomFeatures returns that same list.
 */
package com.tutk.kalaymodule.avmodule.basis;

import java.util.ArrayList;

public class Service {

    public String      name = "";
    public ArrayList<Feature> customFeatures = new ArrayList<Feature>();

    public Service (String name)
    {
        this.name = name;
    }

    public void addCustomFeature (Feature feature) {
        customFeatures.add(feature);
    }

    public ArrayList<Feature> getCustomFeatures() {
        return customFeatures;
    }

    public String getName() {
        return name;
    }
}
