package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Test
    public void rowsAreKeyedByHostAndPort() {
        AccountStore.init(RuntimeEnvironment.getApplication());
        AccountStore store = AccountStore.getInstance();
        store.createAccount("10.1.2.3", "office", "alice", false, "portal", "7", "8443", "", "",
                1, 0, false, false, true, false, false, false, false);
        store.updateAccountUserName("10.1.2.3:8443", "bob");
        // Same host, other port: no such row.
        store.updateAccountUserName("10.1.2.3:443", "carol");
        AccountStore.AccountInfo info = store.getAccountByDesc("office");
        assertEquals("10.1.2.3", info.getHostOnly());
        assertEquals(8443, info.getPort());
        assertEquals("bob", info.getUsername());
    }
}
