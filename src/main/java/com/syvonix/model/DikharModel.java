/*
 * Immutable holder of one string, set by the constructor and read back through getU_title.
 */
package com.syvonix.model;

/**
 * One dhikr of the Tasbih list: its text.
 */
public class DikharModel {

    private String u_title;

    public DikharModel(String u_title) {
        this.u_title = u_title;
    }

    public String getU_title() {
        return u_title;
    }
}
