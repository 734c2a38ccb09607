/*
 * Gson fills user_id by its field name; getUserID only reads it back.
 */
package com.syvonix.model;

/**
 * The logged-in user, mapped by Gson from the login answer's data object.
 */
public class LoginData {

    private String user_id;

    public String getUserID() {
        return user_id;
    }
}
