package unnamed;

/**
 * The mean is sum / count; count stays 0 until the first add.
 */
public class RunningAverage {
  public int count;
  public float sum;


  public void add( float sample ) {
    sum += sample;
    count++;

    if ( count == Integer.MAX_VALUE ) {
      // halve both to avoid overflowing the count
      sum /= 2;
      // Integer division drops half a sample here: 2147483647 becomes 1073741823, while sum is
      // halved exactly.
      count /= 2;
    } //if: needed re-centered

  } //add()


}
