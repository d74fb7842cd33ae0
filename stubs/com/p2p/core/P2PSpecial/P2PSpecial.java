// Stand-in for the cloud SDK: P2P-side settings (login flag, debug P2P server list).
package com.p2p.core.P2PSpecial;

public class P2PSpecial {
    private static final P2PSpecial INSTANCE = new P2PSpecial();
    private boolean isToLogin;
    private String p2pHostList;

    public static P2PSpecial getInstance() {
        return INSTANCE;
    }

    public void saveIsToLogin(boolean isToLogin) {
        this.isToLogin = isToLogin;
    }

    public void setP2PHostList(String p2pHostList) {
        this.p2pHostList = p2pHostList;
    }
}
