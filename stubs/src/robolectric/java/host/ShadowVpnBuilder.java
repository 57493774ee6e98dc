/*
 * Stand-in for the device's part of the VPN tunnel: a Robolectric shadow of VpnService.Builder
 * (named in robolectric.properties, so active in the tests and in the start runner alike).
 * establish() needs the system's VPN service: like a device it refuses a configuration with no
 * address, and otherwise hands back a descriptor (a file) and keeps the builder (established).
 * The String forms of the addresses parse with libcore's InetAddress.parseNumericAddress, which
 * the JVM lacks: they go to the InetAddress forms.
 */
package host;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** The builder of the last interface established. */
    public static volatile VpnService.Builder established;
    @RealObject
    private VpnService.Builder real;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
        return real.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
        return real.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws IOException {
        return real.addDnsServer(InetAddress.getByName(address));
    }

    /** The package is looked up in the app's PackageManager (the system's is not there). */
    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        Object config = ReflectionHelpers.getField(real, "mConfig");
        if (ReflectionHelpers.getField(config, "allowedApplications") == null) {
            ReflectionHelpers.setField(config, "allowedApplications", new ArrayList<String>());
        }
        ReflectionHelpers.<List<String>>getField(config, "allowedApplications").add(packageName);
        return real;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (ReflectionHelpers.<List<?>>getField(real, "mAddresses").isEmpty()) {
            throw new IllegalArgumentException("At least one address must be specified");
        }
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        established = real;
        return fd;
    }
}
