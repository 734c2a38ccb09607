/*
 * Immutable holder: both strings are set once by the constructor and only read back through the
 * getters, as there are no setters.
 */
package com.syvonix.model;

/**
 * One name of Allah: the name in Arabic script and its transliteration.
 */
public class AllahNameModel {

    private String u_title;
    private String u_name;

    public AllahNameModel(String u_title, String u_name) {
        this.u_title = u_title;
        this.u_name = u_name;
    }

    public String getU_title() {
        return u_title;
    }

    public String getU_name() {
        return u_name;
    }
}
