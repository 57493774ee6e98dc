/*
 * Adapts ShSwitchView check changes into a call on a SwitchListener, adding a fixed source id so
 * one listener object can serve several switches and tell them apart by number.
 */
package unnamed;

import net.zenlevik.isecsp.portal.ShSwitchView;

public final class SwitchChangeListener implements net.zenlevik.isecsp.portal.ShSwitchView.OnCheckChangeListener {

    public final SwitchListener listener;
    public final int sourceId;

    public SwitchChangeListener(SwitchListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onCheckChanged(net.zenlevik.isecsp.portal.ShSwitchView switchView, boolean isChecked) {
        this.listener.onSwitchChanged(this.sourceId, switchView, isChecked);
    }

    public interface SwitchListener {
        void onSwitchChanged(int sourceId, ShSwitchView switchView, boolean isChecked);

    }
}
