package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {

    private static List<String> routes(RouteTable table) {
        List<String> out = new ArrayList<>();
        for (RouteTable.Route r : table.getRoutes()) out.add(r.toString());
        return out;
    }

    @Test
    public void includedMinusExcludedIpv4() {
        RouteTable table = new RouteTable();
        table.addSubnet(new IpSubnet("10.0.0.0", 8), true);
        table.addSubnet(new IpSubnet("10.128.0.0", 9), false);
        table.addSubnet(new IpSubnet("10.0.0.5", 32), false);
        List<String> got = routes(table);
        // 10.0.0.0/9 without 10.0.0.5: one block per prefix length from /10 to /32, none covering .5
        assertEquals(23, got.size());
        assertEquals(true, got.contains("10.64.0.0/10"));
        assertEquals(true, got.contains("10.0.0.4/32"));
        assertEquals(false, got.contains("10.0.0.5/32"));
    }

    @Test
    public void includedMinusExcludedIpv6() throws Exception {
        RouteTable table = new RouteTable();
        table.addSubnet(new IpSubnet("2001:db8::", 32), true);
        table.addSubnet(new IpSubnet("2001:db8:8000::", 33), false);
        assertEquals(List.of(InetAddress.getByName("2001:db8::").getHostAddress() + "/33"), routes(table));
    }
}
