/*
 * Hands each event to an executor, which looks up the transport backend named by the event's
 * context and lets that backend decorate the event. It then, inside the synchronization guard's
 * critical section, persists the event and asks the work scheduler to schedule delivery for that
 * context. The outcome goes to ExceptionCallback.onError: null on success, an
 * IllegalArgumentException when no backend is registered under that name, or any exception thrown
 * along the way.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/** Default implementation of {@link Scheduler}. */
public class DefaultScheduler implements Scheduler {

  /**
   * Logs under the TransportRuntime class name rather than this class, so these warnings share
   * that logger.
   */
  public static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
  public final BackendRegistry backends;
  public final WorkScheduler eventStore;
  public final EventStore persistence;
  public final Executor executor;
  public final SynchronizationGuard scheduler;

  public DefaultScheduler(
      Executor executor,
      BackendRegistry backends,
      WorkScheduler eventStore,
      EventStore transportEventStore,
      SynchronizationGuard mainThreadCallback) {
    this.executor = executor;
    this.backends = backends;
    this.eventStore = eventStore;
    this.persistence = transportEventStore;
    this.scheduler = mainThreadCallback;
  }

  @Override
  public void schedule(
      final TransportContext cursorContext,
      final EventInternal event,
      ExceptionCallback callback) {
    // Returns at once; the lookup, persistence and callback all run later on the executor's
    // thread.
    executor.execute(() -> doSchedule(this, cursorContext, callback, event));
  }

  /** Schedule event on the {@link TransportBackend}. */
  public static void doSchedule(
      DefaultScheduler defaultScheduler,
      final TransportContext cursorContext,
      ExceptionCallback callback,
      final EventInternal event) {
    // The whole body sits in one try so that failures from the registry lookup, decorate or the
    // critical section reach the callback instead of escaping on the executor thread.
    try {
      final TransportBackend backend = defaultScheduler.backends.get(cursorContext.getBackendName());
      // An unregistered backend name is reported as an IllegalArgumentException, and nothing is
      // persisted or scheduled.
      if (backend == null) {
        String message =
            String.format("Transport backend '%s' is not registered", cursorContext.getBackendName());
        LOGGER.warning(message);
        callback.onError(new IllegalArgumentException(message));

      } else {
        final EventInternal processedEvent = backend.decorate(event);
        // Persisting and scheduling run together under the guard, so another critical section on
        // the same guard cannot run between the two steps.
        defaultScheduler.scheduler.runCriticalSection(() -> persistAndUpdate(defaultScheduler, cursorContext, processedEvent));
        // A null argument is how success is reported; it is reached only after the critical
        // section returns without throwing.
        callback.onError(null);
      }
    } catch (Exception e) {
      // Capture backend factory exception.
      LOGGER.warning("Error scheduling event " + e.getMessage());
      callback.onError(e);
    }
  }

  /** Persists the event and schedules work for its context. */
  public static Object persistAndUpdate(
      DefaultScheduler defaultScheduler,
      final TransportContext cursorContext,
      final EventInternal event) {
    // The event is stored first, and only then is work scheduled for its context with an attempt
    // number of 1.
    defaultScheduler.persistence.persist(cursorContext, event);
    defaultScheduler.eventStore.schedule(cursorContext, 1);
    // Returns null only because runCriticalSection expects a body that yields a value.
    return null;
  }
}
