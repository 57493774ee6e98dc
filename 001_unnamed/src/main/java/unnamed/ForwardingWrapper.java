/*
 * Wraps an ItemSelectionListener and passes selection events, position queries and toString
 * through to the wrapped delegate.
 */
package unnamed;

import junit.framework.Assert;

public class ForwardingWrapper extends Assert implements ItemSelectionListener {
  public ItemSelectionListener delegate;
  
  public ForwardingWrapper(ItemSelectionListener delegate) {
    this.delegate = delegate;
  }
  
  /**
   * onItemSelected calls this method, so a subclass that overrides it changes how every event
   * reaches the delegate.
   */
  public void forwardEvent(TestResult2 event) { this.delegate.onItemSelected(event); }
  
  public ItemSelectionListener getDelegate() { return this.delegate; }
  
  @Override
  public int getPosition() { return this.delegate.getPosition(); }
  
  @Override
  public void onItemSelected(TestResult2 event) { forwardEvent(event); }
  
  @Override
  public String toString() { return this.delegate.toString(); }
}
