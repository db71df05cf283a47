/*
 * Returns SchedulerConfig's default configuration for the given Clock by delegating to
 * SchedulerConfig.getDefault.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

public abstract class ModelConverter {

  public static SchedulerConfig toModel(Clock clock) {
    return SchedulerConfig.getDefault(clock);
  }
}
