package unnamed;

import com.android.common.utils.MMLogUtils;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Routes for the VPN builder, IPv4 or IPv6. The builder can only add routes, so getRoutes()
 * returns the included subnets minus the excluded ones, as CIDR blocks.
 */
public class RouteTable {

    public static class Route {
        final BigInteger network;
        final int bits;
        public final int prefixLength;

        Route(BigInteger network, int prefixLength, int bits) {
            this.bits = bits;
            this.prefixLength = prefixLength;
            this.network = network.and(mask(prefixLength, bits));
        }

        boolean contains(Route other) {
            return other.bits == bits && other.prefixLength >= prefixLength
                    && other.network.and(mask(prefixLength, bits)).equals(network);
        }

        public String getIpv4Address() {
            return getAddressString();
        }

        public String getAddressString() {
            byte[] raw = network.toByteArray();
            byte[] addr = new byte[bits / 8];
            int n = Math.min(raw.length, addr.length);
            System.arraycopy(raw, raw.length - n, addr, addr.length - n, n);
            try {
                return InetAddress.getByAddress(addr).getHostAddress();
            } catch (UnknownHostException e) {
                return "";
            }
        }

        @Override
        public String toString() {
            return getAddressString() + "/" + prefixLength;
        }
    }

    private final List<Route> included = new ArrayList<>();
    private final List<Route> excluded = new ArrayList<>();

    private static BigInteger mask(int prefixLength, int bits) {
        BigInteger all = BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE);
        return all.shiftRight(bits - prefixLength).shiftLeft(bits - prefixLength);
    }

    public void clear() {
        included.clear();
        excluded.clear();
    }

    public void addSubnet(IpSubnet subnet, boolean include) {
        try {
            InetAddress address = InetAddress.getByName(subnet.ipAddress);
            add(address, subnet.prefixLength, include);
        } catch (UnknownHostException e) {
            MMLogUtils.e("RouteTable", "bad subnet " + subnet.ipAddress);
        }
    }

    public void addAddress(Inet6Address address, int prefixLength, boolean include) {
        add(address, prefixLength, include);
    }

    private void add(InetAddress address, int prefixLength, boolean include) {
        byte[] raw = address.getAddress();
        Route route = new Route(new BigInteger(1, raw), prefixLength, raw.length * 8);
        (include ? included : excluded).add(route);
    }

    public Collection<Route> getRoutes() {
        List<Route> result = new ArrayList<>();
        for (Route route : included) {
            subtract(route, result);
        }
        return result;
    }

    /** Adds route minus every excluded block to out, splitting it in halves around the exclusions. */
    private void subtract(Route route, List<Route> out) {
        for (Route ex : excluded) {
            if (ex.contains(route)) {
                return;
            }
            if (route.contains(ex)) {
                int len = route.prefixLength + 1;
                subtract(new Route(route.network, len, route.bits), out);
                subtract(new Route(route.network.setBit(route.bits - len), len, route.bits), out);
                return;
            }
        }
        for (Route r : out) {
            if (r.contains(route)) return;
        }
        out.add(route);
    }
}
