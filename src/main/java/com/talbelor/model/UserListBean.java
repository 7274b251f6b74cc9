package com.talbelor.model;

/** One user of the user-list reply, offered as a suggestion by IDPurchaseActivity. */
public class UserListBean {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
