/*
 * Stand-in for what Android does for the app's VpnService (named in robolectric.properties, so
 * active in the tests and in the start runner alike): the device's user has given the app the VPN
 * permission (VpnService.prepare answers null), and binding a service of the app creates it and
 * hands its onBind binder to the connection, as the system does (Bind). The device's networks have
 * link properties as a device's have: an interface, its address and a DNS server (Net).
 */
package host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowVpnService;

@Implements(VpnService.class)
public class ShadowVpnDevice extends ShadowVpnService {

    @Implementation
    protected static Intent prepare(Context context) {
        return null;
    }

    /**
     * bindService: as on Android, the service is created on the main thread (once per context) and
     * its onBind binder goes to the connection; the call returns at once.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Bind extends ShadowContextImpl {
        private final Map<ComponentName, IBinder> services = new HashMap<>();

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ComponentName component = intent.getComponent();
                Context app = RuntimeEnvironment.getApplication();
                if (component != null && component.getPackageName().equals(app.getPackageName()) && !services.containsKey(component)) {
                    try {
                        Service service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).get();
                        service.onCreate();
                        services.put(component, service.onBind(intent));
                        Shadows.shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(intent, component, services.get(component));
                    } catch (ClassNotFoundException e) {
                        // not a service of this program: nothing to bind
                    }
                }
                super.bindService(intent, connection, flags);
            });
            return true;
        }
    }

    /** A network of the device that has no link properties set gets the Wi-Fi link's. */
    @Implements(ConnectivityManager.class)
    public static class Net extends ShadowConnectivityManager {
        @Implementation
        @Override
        protected LinkProperties getLinkProperties(Network network) {
            LinkProperties link = super.getLinkProperties(network);
            if (link != null || !Arrays.asList(getAllNetworks()).contains(network)) {
                return link;
            }
            link = new LinkProperties();
            link.setInterfaceName("wlan0");
            link.addLinkAddress(new LinkAddress("192.168.1.20/24"));
            link.addDnsServer(InetAddresses.parseNumericAddress("192.168.1.53"));
            return link;
        }
    }
}
