/*
 * Callbacks for reporting playback results, each tagged with its AVDelegate: a status per disk
 * index, monitor readiness, video info entries with a complete flag, and frames as Bitmaps.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.graphics.Bitmap;

import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;

public interface PlaybackCallback {
  public void getStatus(AVDelegate delegate, int diskIndex, int statusCode);
  public void monitorHasReady(AVDelegate delegate, int status);
  public void getVideoInfo(AVDelegate delegate, int status, VideoInfo videoInfo, boolean complete);
  public void getFrameData(AVDelegate delegate, int status, Bitmap bitmap);
}
