/*
 * A MonitorPreview subclass that adds nothing of its own; FacingMonitor accepts this type.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.content.Context;
import android.util.AttributeSet;

import com.tutk.VideoCall.MonitorPreview;

public class FacingScreenView extends MonitorPreview {
    public FacingScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
