/*
 * Immutable role snapshot that the game hands to gameRole; its getters carry a Union prefix that
 * the fields do not.
 */
package com.dalrevex.bean;

/**
 * The game's role; createTime in seconds.
 */
public class UnionRole {

    private final String roleId;
    private final String roleName;
    /**
     * An int; UnionApiTest sees level 7 reach UCGameSdk as the Long 7.
     */
    private final int roleLevel;
    /**
     * Seconds since the epoch, as ExampleGame computes with currentTimeMillis() / 1000; passing
     * milliseconds would make it 1000 times too large.
     */
    private final long createTime;
    private final String serverId;
    private final String serverName;

    public UnionRole(String roleId, String roleName, int roleLevel, long createTime, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.createTime = createTime;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getUnionRoleId() {
        return roleId;
    }

    public String getUnionRoleName() {
        return roleName;
    }

    public int getUnionRoleLevel() {
        return roleLevel;
    }

    public long getUnionCreateTime() {
        return createTime;
    }

    public String getUnionServerId() {
        return serverId;
    }

    public String getUnionServerName() {
        return serverName;
    }
}
