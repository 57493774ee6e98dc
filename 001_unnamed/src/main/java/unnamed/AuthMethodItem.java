package unnamed;

import net.zenlevik.isecsp.bean.VpnLoginInfoBean;

/** One further step (password) of a multi-step login method. */
public class AuthMethodItem {
    private final int authType;
    private final int challengeType;
    private final String server;
    private final String description;

    public AuthMethodItem(VpnLoginInfoBean.AaaMethodDTO.MultiStepsDTO step) {
        authType = step.getType();
        challengeType = step.getAction();
        server = step.getServer();
        description = step.getServer_desc();
    }

    public int getAuthType() { return authType; }
    public int getChallengeType() { return challengeType; }
    public String getServer() { return server; }
    public String getDescription() { return description; }
}
