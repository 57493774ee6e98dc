package com.melterio.environment.check.callback;

/**
 * 查询设备证书类型（由 VPN 层实现）。
 */
public interface GetCertTypeCallback {
    int getCertType(String hostPort, String certType, int login);
}
