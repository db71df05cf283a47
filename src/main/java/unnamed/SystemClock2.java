package unnamed;

import com.google.android.datatransport.runtime.time.Clock;

/** An implementation of {@link Clock} that uses the {@link System} methods. */
public class SystemClock2 implements Clock {

  @Override
  public long getTime() {
    // Wall-clock milliseconds since the epoch; it can jump when the device clock changes.
    return System.currentTimeMillis();
  }
}
