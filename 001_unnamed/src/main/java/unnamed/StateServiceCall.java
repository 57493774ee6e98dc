/*
 * Wraps a VpnStateService as a Callable whose call runs the service's a() and then returns
 * Boolean.TRUE. Exceptions from a() propagate to the caller.
 */
package unnamed;

import java.util.concurrent.Callable;

import org.strongswan.android.logic.VpnStateService;

public final class StateServiceCall implements Callable {
    public final VpnStateService service;

    public StateServiceCall(VpnStateService vpnStateService) {
        this.service = vpnStateService;
    }

    @Override
    public final Object call() {
        this.service.a();
        return Boolean.TRUE;
    }
}
