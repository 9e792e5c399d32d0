/*
 * Holds the union user's id, which stays "" until data fills it.
 */
package com.dalrevex.bean;

public class UnionUser {

    private String userId = "";

    public String getUserId() {
        return userId;
    }
}
