package com.tutk.kalaymodule.avmodule.basis;

/**
 * Named capability kept in a Service's custom feature list.
 */
public class Feature {

    public String      name = "";

    public Feature (String name)
    {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
