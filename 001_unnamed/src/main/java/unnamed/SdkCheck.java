package unnamed;

import org.w3c.dom.Node;

/** The two halves of the client security check: the settings parser and the SDK state it reports. */
public class SdkCheck {

    public interface SettingsParser {
        void parseSettings(String response);

        void parseCustomRule(Node ruleSet);

        void addRuleName(Node ruleZone, String osType);

        void parseAntiVirusRule(Node ruleZone);

        void parseFireWallRule(Node ruleZone);

        void parseOtherRule(Node ruleZone);
    }

    public interface SdkCheckListener {
        boolean isOfflineMode();

        boolean isPrivacyRestricted();

        boolean isOptedOut();

        boolean isTrialExpired();

        boolean isSdkCompatible();
    }
}
