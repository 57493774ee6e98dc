package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    @Test
    public void composeGivesKeyValueText() {
        LoginRequest req = new LoginRequest();
        req.setAuthName("localdb");
        req.setUsername("alice");
        req.setPassword("pa\"ss");
        req.setDeviceId("dev1");
        assertEquals("method:\"localdb\";username:\"alice\";password:\"pa\\\"ss\";deviceid:\"dev1\";", req.compose());
    }

    @Test
    public void cancelledGivesCanceledError() {
        LoginRequest req = new LoginRequest();
        req.setUsername("alice");
        req.setCancelled(true);
        assertEquals("error:\"canceled\"", req.compose());
    }
}
