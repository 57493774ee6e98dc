/*
 * Models an interface section plus a list of peers as nested mutable objects. InterfazeDTO carries
 * addresses, DNS servers, app include and exclude lists, a key pair, an mtu holder and a listen
 * port holder. Each PeersDTO carries allowed address ranges, an endpoint, a keepalive holder, a
 * preshared key holder and a public key. Keys are stored as lists of Integer, and several small
 * wrapper types hold one value each. Some nested members start non-null and others null, so
 * readers must check each level before descending.
 */
package net.zenlevik.isecsp.wg.bean;

import java.util.ArrayList;
import java.util.List;

public class WgSdkParamesBean {

    /**
     * interfaze : InterfazeDTO
     * peers : PeersDTO[]
     */

    private InterfazeDTO interfaze;
    private List<PeersDTO> peers;

    public InterfazeDTO getInterfaze() {
        return interfaze;
    }

    public List<PeersDTO> getPeers() {
        return peers;
    }

    public void setInterfaze(InterfazeDTO interfaze) {
        this.interfaze = interfaze;
    }

    public void setPeers(List<PeersDTO> peers) {
        this.peers = peers;
    }

    /**
     * In the interface section, the two app lists and listenPort are created eagerly, while
     * keyPair, mtu, addresses and dnsServers start null. On a fresh instance the getters therefore
     * return empty lists or an object for the first group and null for the second.
     */
    public static class InterfazeDTO {
        /**
         * addresses : AddressesDTO[]
         * dnsServers : [String]
         * excludedApplications : [String]
         * includedApplications : [String]
         * keyPair : KeyPairDTO
         * listenPort : ListenPortDTO
         * mtu : MtuDTO
         */

        private List<String> excludedApplications = new ArrayList<>();
        private List<String> includedApplications = new ArrayList<>();
        private KeyPairDTO keyPair;
        private MtuDTO mtu;
        private List<AddressesDTO> addresses;
        private List<String> dnsServers;

        /**
         * This is created eagerly although ListenPortDTO has no fields, so getListenPort returns
         * an object on a fresh instance unless setListenPort(null) has been called.
         */
        private ListenPortDTO listenPort = new ListenPortDTO();

        public List<AddressesDTO> getAddresses() {
            return addresses;
        }

        public List<String> getDnsServers() {
            return dnsServers;
        }

        public List<String> getExcludedApplications() {
            return excludedApplications;
        }

        public List<String> getIncludedApplications() {
            return includedApplications;
        }

        public KeyPairDTO getKeyPair() {
            return keyPair;
        }

        public ListenPortDTO getListenPort() {
            return listenPort;
        }

        public MtuDTO getMtu() {
            return mtu;
        }

        public void setAddresses(List<AddressesDTO> addresses) {
            this.addresses = addresses;
        }

        public void setDnsServers(List<String> dnsServers) {
            this.dnsServers = dnsServers;
        }

        public void setExcludedApplications(List<String> excludedApplications) {
            this.excludedApplications = excludedApplications;
        }

        public void setIncludedApplications(List<String> includedApplications) {
            this.includedApplications = includedApplications;
        }

        public void setKeyPair(KeyPairDTO keyPair) {
            this.keyPair = keyPair;
        }

        public void setListenPort(ListenPortDTO listenPort) {
            this.listenPort = listenPort;
        }

        public void setMtu(MtuDTO mtu) {
            this.mtu = mtu;
        }

        /**
         * On a fresh instance mask reads 0 and address reads null, and nothing checks mask against
         * the address.
         */
        public static class AddressesDTO {
            /**
             * mask : Number
             * address : String
             */

            private int mask;
            private String address;

            public String getAddress() {
                return address;
            }

            public int getMask() {
                return mask;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setMask(int mask) {
                this.mask = mask;
            }
        }

        /**
         * Pairs the private and public key, each held as a list of Integer rather than a string or
         * array. Both start null.
         */
        public static class KeyPairDTO {
            /**
             * privateKey : PrivateKeyDTO
             * publicKey : PublicKeyDTO
             */

            private PrivateKeyDTO privateKey;
            private PublicKeyDTO publicKey;

            public PrivateKeyDTO getPrivateKey() {
                return privateKey;
            }

            public PublicKeyDTO getPublicKey() {
                return publicKey;
            }

            public void setPrivateKey(PrivateKeyDTO privateKey) {
                this.privateKey = privateKey;
            }

            public void setPublicKey(PublicKeyDTO publicKey) {
                this.publicKey = publicKey;
            }

            /**
             * Each key element is a boxed Integer, and nothing here bounds the list's length or
             * the range of its elements.
             */
            public static class PrivateKeyDTO {
                /**
                 * key : [Number]
                 */

                private List<Integer> key;

                public List<Integer> getKey() {
                    return key;
                }

                public void setKey(List<Integer> key) {
                    this.key = key;
                }
            }

            /**
             * This has the same shape as PrivateKeyDTO and as PeersDTO.PublicKeyDTO, but it is a
             * separate class. The key types are not interchangeable, so values must be copied list
             * to list.
             */
            public static class PublicKeyDTO {
                /**
                 * key : [Number]
                 */

                private List<Integer> key;

                public List<Integer> getKey() {
                    return key;
                }

                public void setKey(List<Integer> key) {
                    this.key = key;
                }
            }
        }

        /**
         * This type has no fields and holds no port value. Its only state in this bean is being
         * present or null.
         */
        public static class ListenPortDTO {
        }

        /**
         * Wraps one int that reads 0 until setValue runs, with no range check.
         */
        public static class MtuDTO {
            /**
             * value : Number
             */

            private int value;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }
    }

    /**
     * In a peer entry, preSharedKey is created eagerly, while allowedIps, endpoint,
     * persistentKeepalive and publicKey start null.
     */
    public static class PeersDTO {
        /**
         * allowedIps : [AllowedIpsDTO]
         * endpoint : EndpointDTO
         * persistentKeepalive : PersistentKeepaliveDTO
         * preSharedKey : PreSharedKeyDTO
         * publicKey : PublicKeyDTO
         */

        private List<AllowedIpsDTO> allowedIps;
        private EndpointDTO endpoint;
        private PersistentKeepaliveDTO persistentKeepalive;
        /**
         * This is non-null by default although PreSharedKeyDTO has no fields, so getPreSharedKey
         * returns an object unless setPreSharedKey(null) is called.
         */
        private PreSharedKeyDTO preSharedKey = new PreSharedKeyDTO();
        private PublicKeyDTO publicKey;

        public List<AllowedIpsDTO> getAllowedIps() {
            return allowedIps;
        }

        public EndpointDTO getEndpoint() {
            return endpoint;
        }

        public PersistentKeepaliveDTO getPersistentKeepalive() {
            return persistentKeepalive;
        }

        public PreSharedKeyDTO getPreSharedKey() {
            return preSharedKey;
        }

        public PublicKeyDTO getPublicKey() {
            return publicKey;
        }

        public void setAllowedIps(List<AllowedIpsDTO> allowedIps) {
            this.allowedIps = allowedIps;
        }

        public void setEndpoint(EndpointDTO endpoint) {
            this.endpoint = endpoint;
        }

        public void setPersistentKeepalive(PersistentKeepaliveDTO persistentKeepalive) {
            this.persistentKeepalive = persistentKeepalive;
        }

        public void setPreSharedKey(PreSharedKeyDTO preSharedKey) {
            this.preSharedKey = preSharedKey;
        }

        public void setPublicKey(PublicKeyDTO publicKey) {
            this.publicKey = publicKey;
        }

        /**
         * The layout matches InterfazeDTO.AddressesDTO but the class is separate, so moving values
         * between the two means copying mask and address one by one.
         */
        public static class AllowedIpsDTO {
            /**
             * mask : Number
             * address : String
             */

            private int mask;
            private String address;

            public String getAddress() {
                return address;
            }

            public int getMask() {
                return mask;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setMask(int mask) {
                this.mask = mask;
            }
        }

        /**
         * Wraps a single ValueDTO holding host, port and resolution data. The value starts null,
         * so getValue().getHost() needs a null check on a fresh instance.
         */
        public static class EndpointDTO {
            /**
             * value : ValueDTO
             */

            private ValueDTO value;

            public ValueDTO getValue() {
                return value;
            }

            public void setValue(ValueDTO value) {
                this.value = value;
            }

            /**
             * lock starts as an empty LockDTO and lastResolution starts null. port reads 0 and
             * isResolved reads false until they are set.
             */
            public static class ValueDTO {
                /**
                 * lastResolution : LastResolutionDTO
                 * host : String
                 * lock : LockDTO
                 * port : Number
                 * isResolved : Bool
                 */

                private LastResolutionDTO lastResolution;
                private String host;
                private LockDTO lock=new LockDTO();
                private int port;
                private boolean isResolved;

                public String getHost() {
                    return host;
                }

                public LastResolutionDTO getLastResolution() {
                    return lastResolution;
                }

                public LockDTO getLock() {
                    return lock;
                }

                public int getPort() {
                    return port;
                }

                /**
                 * Because the field itself is named isResolved, the accessors come out as
                 * isIsResolved and setIsResolved.
                 */
                public boolean isIsResolved() {
                    return isResolved;
                }

                public void setHost(String host) {
                    this.host = host;
                }

                public void setIsResolved(boolean isResolved) {
                    this.isResolved = isResolved;
                }

                public void setLastResolution(LastResolutionDTO lastResolution) {
                    this.lastResolution = lastResolution;
                }

                public void setLock(LockDTO lock) {
                    this.lock = lock;
                }

                public void setPort(int port) {
                    this.port = port;
                }

                /**
                 * Holds seconds and nanos as separate ints, so seconds can go no higher than
                 * 2147483647 and neither setter checks its range.
                 */
                public static class LastResolutionDTO {
                    /**
                     * nanos : Number
                     * seconds : Number
                     */

                    private int nanos;
                    private int seconds;

                    public int getNanos() {
                        return nanos;
                    }

                    public int getSeconds() {
                        return seconds;
                    }

                    public void setNanos(int nanos) {
                        this.nanos = nanos;
                    }

                    public void setSeconds(int seconds) {
                        this.seconds = seconds;
                    }
                }

                /**
                 * This type has no fields. ValueDTO creates one eagerly, so getLock returns an
                 * object on a fresh instance.
                 */
                public static class LockDTO {
                }
            }
        }

        /**
         * Wraps one int that reads 0 until setValue runs, with no range check.
         */
        public static class PersistentKeepaliveDTO {
            /**
             * value : Number
             */

            private int value;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }

        /**
         * This type has no fields, so it holds no key data.
         */
        public static class PreSharedKeyDTO {
        }

        /**
         * Holds the peer's key as a List<Integer>. It starts null, and there is no private key
         * counterpart beside it.
         */
        public static class PublicKeyDTO {
            /**
             * key : [Number]
             */

            private List<Integer> key;

            public List<Integer> getKey() {
                return key;
            }

            public void setKey(List<Integer> key) {
                this.key = key;
            }
        }
    }
}
