package cn.com.prironex.jce.provider;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The JCA provider "ISECBC": every service of the Bouncy Castle provider, under this name (BC's
 * provider class is final and keeps its own name, so it is wrapped rather than extended).
 */
public final class ISecBouncyCastleProvider extends Provider {
    public static final String PROVIDER_NAME = "ISECBC";

    public ISecBouncyCastleProvider() {
        super(PROVIDER_NAME, "1.0", "Bouncy Castle services as " + PROVIDER_NAME);
        Provider bc = new BouncyCastleProvider();
        // "Alg.Alias.<type>.<alias>" = <algorithm>
        Map<String, List<String>> aliases = new HashMap<>();
        for (Map.Entry<Object, Object> e : bc.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (key.startsWith("Alg.Alias.")) {
                String typeAndAlias = key.substring("Alg.Alias.".length());
                int dot = typeAndAlias.indexOf('.');
                if (dot > 0) {
                    String target = typeAndAlias.substring(0, dot) + "." + e.getValue();
                    aliases.computeIfAbsent(target.toUpperCase(), k -> new ArrayList<>()).add(typeAndAlias.substring(dot + 1));
                }
            }
        }
        for (Service s : bc.getServices()) {
            putService(new DelegatingService(this, s, aliases.get((s.getType() + "." + s.getAlgorithm()).toUpperCase())));
        }
    }

    /** A BC service offered by this provider; BC's own service creates the instances. */
    private static final class DelegatingService extends Service {
        private final Service real;

        DelegatingService(Provider provider, Service real, List<String> aliases) {
            super(provider, real.getType(), real.getAlgorithm(), real.getClassName(), aliases, null);
            this.real = real;
        }

        @Override
        public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
            return real.newInstance(constructorParameter);
        }

        @Override
        public boolean supportsParameter(Object parameter) {
            return real.supportsParameter(parameter);
        }
    }
}
