// Stand-in for WireGuard's userspace backend (com.wireguard.android.backend.GoBackend), a device
// stand-in: libwg-go and a tun device can't be had on the JVM. Bringing a tunnel up takes its
// configuration in WireGuard's userspace form (keys checked, endpoints resolved) and gives the
// tunnel the read end of a pipe, whose descriptor getFd() returns (-1 while no tunnel is up).
package com.wireguard.android.backend;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.wireguard.config.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GoBackend implements Backend {
    private static final String TAG = "WireGuard/GoBackend";

    private final Context context;
    private final List<String> searchDomains = new ArrayList<>();
    private Tunnel currentTunnel;
    private Config currentConfig;
    private ParcelFileDescriptor[] tun;

    public GoBackend(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void addSeacherDomain(List<String> domains) {
        searchDomains.clear();
        searchDomains.addAll(domains);
    }

    @Override
    public synchronized int getFd() {
        return tun != null ? tun[0].getFd() : -1;
    }

    @Override
    public synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Tunnel.State current = tunnel == currentTunnel && tun != null ? Tunnel.State.UP : Tunnel.State.DOWN;
        if (state == Tunnel.State.TOGGLE) {
            state = current == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        if (state == current && (state == Tunnel.State.DOWN || config == currentConfig)) {
            return state;
        }
        if (state == Tunnel.State.UP) {
            String settings = config.toWgUserspaceString();
            if (currentTunnel != null) {
                setState(currentTunnel, Tunnel.State.DOWN, null);
            }
            tun = ParcelFileDescriptor.createPipe();
            currentTunnel = tunnel;
            currentConfig = config;
            Log.i(TAG, "Tunnel " + tunnel.getName() + " up: " + settings.split("\n").length
                    + " settings, search domains " + searchDomains);
        } else {
            close();
            currentTunnel = null;
            currentConfig = null;
            Log.i(TAG, "Tunnel " + tunnel.getName() + " down");
        }
        tunnel.onStateChange(state);
        return state;
    }

    private void close() {
        if (tun != null) {
            for (ParcelFileDescriptor end : tun) {
                try {
                    end.close();
                } catch (IOException e) {
                    // already closed
                }
            }
            tun = null;
        }
    }
}
