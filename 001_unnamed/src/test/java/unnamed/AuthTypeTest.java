package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AuthTypeTest {

    @Test
    public void parsesMethodsAndSteps() {
        String json = "{\"error\":37,\"err_msg\":\"bad password\",\"vsite\":\"v1\",\"aaa_method_num\":2,"
                + "\"aaa_method\":[{\"name\":\"localdb\",\"type\":0,\"desc\":\"Local\",\"server\":\"s1\",\"server_desc\":\"Password\","
                + "\"multi_steps\":[{\"type\":6,\"server\":\"sms1\",\"server_desc\":\"SMS code\"}]},"
                + "{\"name\":\"cert\",\"type\":4,\"desc\":\"Certificate(oauth=https://a,https://b)\"}]}";
        AuthType info = AuthType.parse(json);
        assertEquals(2, info.getMethodCount());
        assertEquals(37, info.getErrorCode());
        assertEquals("bad password", info.getErrorMessage());
        LoginMethod local = info.findLoginMethod("localdb");
        assertEquals("Local", local.getDisplayName());
        assertEquals(2, local.getPwdNum());
        assertEquals("sms1", local.getItem(0).getServer());
        LoginMethod cert = info.getMethodAt(1);
        assertEquals(AuthType.AuthMethod.AUTH_CERTIFICATE.getCode(), cert.getAuthType());
        assertFalse(cert.needsPassword());
        assertEquals("https://b", cert.getOauthUrls()[1]);
        assertNull(info.findLoginMethod("none"));
        assertTrue(AuthType.parse("").getMethodCount() == 0);
    }
}
