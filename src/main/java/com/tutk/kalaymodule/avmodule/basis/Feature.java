package com.tutk.kalaymodule.avmodule.basis;

import com.tutk.kalaymodule.error.ErrorsCallback;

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

    /**
     * Asks whether the device supports this feature on the channel; 0 means supported. A feature
     * that has no way to ask reports -30009 (unsupported), on a new thread like every report.
     */
    public void getSupported(final int channel, final int requestId, final ErrorsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getErrors(requestId, -30009);
                }
            }
        }).start();
    }
}
