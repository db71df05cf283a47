/*
 * Stateless singleton callback that forwards each reported exception to
 * ErrorHandler.handleException.
 */
package unnamed;

public final class ExceptionReporter implements ExceptionCallback {
  public static final ExceptionReporter INSTANCE = new ExceptionReporter();

  public static ExceptionCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void onError(Exception ex) {
    ErrorHandler.handleException(ex);
  }
}
