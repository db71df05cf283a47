/*
 * Subclass of Monitor that only passes the context and XML attributes to Monitor's constructor.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.content.Context;
import android.util.AttributeSet;

import com.tutk.IOTC.Monitor;

public class ScreenView extends Monitor
{
	public ScreenView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
