package unnamed;

/** An implementation of {@link Clock} that uses the {@link System} methods. */
public class SystemClock2 implements Clock {

  @Override
  public long now() {
    // Wall-clock milliseconds since the epoch; it can jump when the device clock changes.
    return System.currentTimeMillis();
  }
}
