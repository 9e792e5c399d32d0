/*
 * Immutable order description that the game fills in and passes to pay; every field is a string
 * set once in the constructor and read through its getter.
 */
package com.dalrevex.bean;

/**
 * The game's order: amount and currency, its server and role, its own order id and extra data.
 */
public class UnionPay {

    private final String skuId;
    /**
     * Decimal text such as "6.00"; UnionApiTest shows the server answering code 2001 to an empty
     * amount.
     */
    private final String amount;
    /**
     * Currency code, "CNY" in the example and the tests.
     */
    private final String currency;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    /**
     * The game's own order id, matching createOrder's parameter of the same name.
     */
    private final String cpOrderId;
    private final String ext;

    public UnionPay(String skuId, String amount, String currency, String serverId, String serverName,
                    String roleId, String roleName, String cpOrderId, String ext) {
        this.skuId = skuId;
        this.amount = amount;
        this.currency = currency;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.cpOrderId = cpOrderId;
        this.ext = ext;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExt() {
        return ext;
    }
}
