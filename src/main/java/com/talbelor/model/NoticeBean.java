/*
 * Plain holder for one notice's message and type, both strings that stay null until set.
 */
package com.talbelor.model;

/** One notice from the login reply. */
public class NoticeBean {
    private String message;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
