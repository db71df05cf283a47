/*
 * Forwards each integer it receives to its owner, storing the value with the owner before asking
 * the owner to refresh.
 */
package unnamed;

public class RefreshListener implements IntCallback {
  public final RefreshTarget owner;

  public RefreshListener(RefreshTarget owner) {
    this.owner = owner;
  }

  @Override
  public void onValue(int value) {
    RefreshTarget.updateValue(owner, value);
    RefreshTarget.refresh(owner);
  }
}
