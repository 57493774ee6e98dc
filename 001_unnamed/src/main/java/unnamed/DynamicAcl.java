/*
 * Builds access-control rule messages and sends them either over UDP from Java or through
 * NativeLib. AclRules fixes a six-byte header with a random key and an operation at construction,
 * then collects rule strings. build() appends the rule text, XORed with that key, behind the
 * header, whose last two bytes carry the text length. The static helpers send one rule
 * synchronously through sendAclDatagram, which waits for a four-byte reply and treats a non-zero
 * last byte as rejection. The helpers that start threads keep this waiting off the caller's
 * thread.
 */
package unnamed;

import com.android.common.utils.MMLogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Random;

import net.zenlevik.vpn.NativeLib;

/**
 * 网络访问控制
 */
public class DynamicAcl {
    private static final String LOG_TAG = "DynamicACL";

    // The setting isecsp.acl.server points the ACL probe elsewhere (runs and tests: this machine).
    private static final String ACL_SERVER_IP = System.getProperty("isecsp.acl.server", "2.255.255.252");
    private static final int ACL_SERVER_PORT = 1314;

    /**
     * Each attempt waits up to this long for the reply, so three attempts can block for about 15
     * seconds.
     */
    private static final int SOCKET_TIMEOUT_MS = 5000;

    private static final int DEFAULT_PRIORITY = 50;

    private static final String RULE_FORMAT_WITH_PORT = "%d IP %s:%s/%d:%d %s";
    private static final String RULE_FORMAT_NO_PORT = "%d IP %s:%s/%d %s";

    private static final String TEXT_PERMIT = "PERMIT";
    private static final String TEXT_DENY = "DENY";

    /**
     * Only the last of the four reply bytes is checked; zero means the rule was accepted.
     */
    private static final int RESPONSE_SIZE = 4;

    public static final String PROTO_TCP = "TCP";
    public static final String PROTO_UDP = "UDP";

    private static final byte XOR_KEY = 1;

    private static final byte PROTOCOL_VERSION = 1;
    private static final byte HEADER_RESERVED = 0;

    public static final byte ACTION_PERMIT = 1;
    public static final byte ACTION_DENY = 2;
    public static final byte OP_DENY = 2;

    // ACL规则header结构： 6个字节
    //
    //     第一个字节：协议版本号, 默认0x01
    //     第二个字节：随机数，作为ACL原文的XOR密钥
    //     第三个字节：Operation: 0x00为reserved, 0x01为allow ,0x2为block, 0x3为log, 0x4为sync
    //     第四个字节：保留
    //     第五和第六个字节：ACL 文本长度
    //

    // ACL规则内容
    //
    //       cmd rule [rule [...]]
    //

    // 定义ACL规则
    //   规则语法： priority IP protocol:ip/netmask-length[:port] action
    //          IP：目前只支持IP
    //          action:  PERMIT 或 DENY
    //
    public static final byte OP_RESERVED = 0;
    public static final byte OP_ALLOW = 1;
    public static final byte OP_BLOCK = 2;
    public static final byte OP_LOG = 3;
    public static final byte OP_SYNC = 4;

    private static final int MAX_RULE_BYTES = 0xFFFF;

    private static final int HEADER_SIZE = 6;

    /**
     * 构建 ACL 规则消息体
     */
    public static class AclRules {
        /**
         * Written once in the constructor. build refills bytes 4 and 5 on each call, so one
         * AclRules can be built and sent repeatedly with the same key.
         */
        private byte[] header;
        private StringBuilder rulesText = new StringBuilder();

        private byte xorKey;

        private char separator = ' ';

        public AclRules(byte operation) {
            writeHeader(operation);
        }

        private void writeHeader(byte operation) {
            this.header = new byte[HEADER_SIZE];
            this.header[0] = 0x01; // 协议版本号
            byte[] randBytes = new byte[1];
            // The key is drawn once per AclRules and stored in header byte 1 as well as in xorKey,
            // so it travels unencrypted with the message.
            new Random().nextBytes(randBytes);
            this.header[1] = randBytes[0];
            this.xorKey = randBytes[0];
            this.header[2] = operation;
            this.header[3] = 0x01;
        }

        // 仅支持对单个PORT放行，默认放行所有源
        public void addTcpRule(String targetIp, int targetPort) {
            // Uses netmask 0 and priority 5; for example, port 443 gives 5 IP TCP:targetIp/0:443
            // PERMIT.
            final int priority = 5;
            appendRule(priority, PROTO_TCP, targetIp, 0, targetPort, true);
        }

        /**
         * 默认限定为IPv4地址
         */
        public void appendRule(int priority, String protocol, String targetIp, int netmaskLen, int targetPort, boolean isPermit) {
            String action = isPermit ? TEXT_PERMIT : TEXT_DENY;

            String rule;
            // A negative port selects the form without a port, as applyDefaultAcl does with -1;
            // port 0 still gets :0.
            if (targetPort > -1) {
                rule = String.format(Locale.ENGLISH, RULE_FORMAT_WITH_PORT, priority, protocol, targetIp, netmaskLen, targetPort, action);
            } else {
                rule = String.format(Locale.ENGLISH, RULE_FORMAT_NO_PORT, priority, protocol, targetIp, netmaskLen, action);
            }

            // Only the new rule's characters are counted against the limit. A rule that would
            // exceed it is logged and the method returns without adding it.
            int newLength = this.rulesText.length() + rule.length();
            if (newLength > MAX_RULE_BYTES) {
                MMLogUtils.e(LOG_TAG, "");
                return;
            }

            if (this.rulesText.length() > 0) {
                this.rulesText.append(separator + rule);
            } else {
                this.rulesText.append(rule);
            }

        }

        public byte[] build() {
            byte[] ruleBytes = this.rulesText.toString().getBytes();
            short ruleLength = (short) ruleBytes.length;
            // The length bytes hold the encoded byte count in big-endian order; for 300 bytes,
            // header[4] is 1 and header[5] is 44.
            this.header[4] = (byte) (ruleLength >> 8); // 大端序
            this.header[5] = (byte) ruleLength;

            AccountStore.logMessage(LOG_TAG, "acl header " + header[0] + " " + header[1] + " " + header[2] + " " + header[3] + " " + header[4] + " " + header[5]);

            // 把规则文本进行异或加密，并与消息头合并
            byte[] aclMsg = new byte[header.length + ruleBytes.length];
            for (int i = 0; i < header.length; i++) {
                aclMsg[i] = header[i];
            }

            int offset = header.length;
            // Only the rule text is XORed and the header is copied as is. With key 0x0F, byte 0x50
            // becomes 0x5F.
            for (int i = 0; i < ruleBytes.length; i++) {
                aclMsg[offset] = (byte) (ruleBytes[i] ^ this.xorKey);
                offset++;
            }

            return aclMsg;
        }
    }

    public static boolean applyAclRule(int priority, String protocol, String targetIp, int netmaskLen, int targetPort, boolean isPermit) {
        // The operation byte and the PERMIT or DENY text are set independently. This helper always
        // sends OP_ALLOW and applyAclRuleType2 always sends OP_BLOCK, whatever isPermit says.
        AclRules rules = new AclRules(OP_ALLOW);
        rules.appendRule(priority, protocol, targetIp, netmaskLen, targetPort, isPermit);
        return sendAclMessage(rules.build());
    }
    public static boolean applyRules(AclRules rules) {
        return sendAclMessage(rules.build());
    }

    public static boolean applyAclRuleType2(int priority, String protocol, String targetIp, int netmaskLen, int targetPort, boolean isPermit) {
        AclRules rules = new AclRules(OP_BLOCK);
        rules.appendRule(priority, protocol, targetIp, netmaskLen, targetPort, isPermit);
        return sendAclMessage(rules.build());
    }

    /**
     * 禁止访问指定的HOST和端口
     */
    public static boolean denyTcpHost(String targetIp, int targetPort) {
        // Netmask 32 limits the rule to the single address.
        return applyAclRule(DEFAULT_PRIORITY, PROTO_TCP, targetIp, 32, targetPort, false);
    }

    /**
     * 允许访问指定的HOST和端口
     */
    public static boolean permitTcpHost(String targetIp, int targetPort) {
        return applyAclRule(DEFAULT_PRIORITY, PROTO_TCP, targetIp, 32, targetPort, true);

    }

    public static void applyDefaultAcl() {
        String anyIp = "0.0.0.0";

        // Runs on a new thread, and failures are only logged, so the caller gets no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AclRules rules = new AclRules(OP_ALLOW);
                // Mask 0 and port -1 give one rule per protocol covering every address and port.
                rules.appendRule(DEFAULT_PRIORITY, PROTO_TCP, anyIp, 0, -1, true);
                rules.appendRule(DEFAULT_PRIORITY, PROTO_UDP, anyIp, 0, -1, true);
                int cnt = 0;
                while (cnt < 3) {
                    // Each attempt calls build again, reusing the same key and header. Only a null
                    // reply is retried, at most three times, and any non-null reply ends the
                    // thread after logging.
                    byte[] res = NativeLib.sendDynamicAcl(rules.build(), 5);
                    if (res != null) {
                        MMLogUtils.i(LOG_TAG, "res acl " + res.length + " " + res[0] + " " + res[1] + " " + res[2] + " " + res[3]);
                        // 如果失败
                        if (res[3] != 0) {
                            MMLogUtils.e(LOG_TAG, "Apply dynamic acl rule failed!");
                            return;
                        }
                        // applied: only a missing answer is retried
                        return;
                    }
                    cnt++;
                }
            }
        }).start();
    }

    // 在后台线程中放行 2.255.255.249:80
    public static void probeDefaultHost() {
        // Keeps the blocking UDP exchange off the calling thread; the boolean result is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                permitTcpHost("2.255.255.249", 80);
            }
        }).start();
    }


    private static boolean sendAclDatagram(byte[] aclMsg) {
        DatagramSocket sock = null;
        DatagramPacket of = null;
        DatagramPacket df = null;

        int tryCount = 0;
        int maxRetries = 3;
        while (tryCount < maxRetries) {
            try {
                // A fresh socket is opened per attempt and closed in finally, where tryCount also
                // rises, so each exception or timeout uses one of the three attempts.
                sock = new DatagramSocket();
                InetAddress addr = InetAddress.getByName(ACL_SERVER_IP);

                //发送acl消息
                of = new DatagramPacket(aclMsg, aclMsg.length, addr, ACL_SERVER_PORT);
                sock.send(of);

                //接收acl响应
                byte[] res = new byte[RESPONSE_SIZE];
                df = new DatagramPacket(res, res.length);

                // A timeout raises SocketTimeoutException, which is an IOException, so it is
                // retried like other I/O errors.
                sock.setSoTimeout(SOCKET_TIMEOUT_MS);
                sock.receive(df);

                AccountStore.logMessage(LOG_TAG, "acl res " + res[0] + " " + res[1] + " " + res[2] + " " + res[3]);
                // 如果失败
                if (res[res.length - 1] != 0) {
                    MMLogUtils.e(LOG_TAG, "Apply dynamic acl rule failed!");
                    break;
                }

                return true;
            } catch (SocketException e) {
                MMLogUtils.e(LOG_TAG, "addAcl SocketException " + e.getMessage());
            } catch (UnknownHostException e) {
                MMLogUtils.e(LOG_TAG, "addAcl UnknownHostException " + e.getMessage());
            } catch (IOException e) {
                MMLogUtils.e(LOG_TAG, "addAcl IOException " + e.getClass() + ' ' + e.getMessage());
            } finally {
                if (sock != null) {
                    sock.close();
                }
                tryCount++;
            }
        }
        return false;
    }

    private static boolean sendAclMessage(final byte[] aclMsg) {
        return sendAclDatagram(aclMsg);
    }
}
