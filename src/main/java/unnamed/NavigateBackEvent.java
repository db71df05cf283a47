package unnamed;

/**
 * Asks the main screen to go back one page.
 */
public class NavigateBackEvent {
}
