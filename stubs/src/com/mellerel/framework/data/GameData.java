// Stand-in for the pay platform framework's game data: the account, server and role ids.
package com.mellerel.framework.data;

public class GameData {
    private final String accountId, serverId, roleId;

    public GameData(String accountId, String serverId, String roleId) {
        this.accountId = accountId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
