package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class IpSubnetTest {

    @Test
    public void maskGivesPrefixAndNormalizeDropsHostBits() {
        IpSubnet net = new IpSubnet("10.1.2.3", "255.255.0.0");
        assertEquals(16, net.prefixLength);
        assertTrue(net.normalizeAddress());
        assertEquals("10.1.0.0/16", net.toString());
        assertFalse(net.normalizeAddress());
        // A mask with holes is no prefix: taken as a host route.
        assertEquals(32, new IpSubnet("10.1.2.3", "255.0.255.0").prefixLength);
    }
}
