// Stand-in for the strongSwan client's connection-state service (org.strongswan.android.logic.VpnStateService);
// a() ends the current IPsec connection.
package org.strongswan.android.logic;

public class VpnStateService {
    public void a() {
        CharonVpnService.disconnect();
    }
}
