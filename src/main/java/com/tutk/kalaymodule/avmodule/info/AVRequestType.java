/*
 * Names the four start and stop requests for video and audio streams.
 */
package com.tutk.kalaymodule.avmodule.info;

public enum AVRequestType {

    DEF_TYPE_VIDEO_START,
    DEF_TYPE_VIDEO_STOP,
    DEF_TYPE_AUDIO_START,
    DEF_TYPE_AUDIO_STOP
}
