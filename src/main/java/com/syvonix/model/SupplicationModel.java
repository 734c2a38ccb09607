/*
 * Immutable holder of one title string, set by the constructor and read back through getTitle.
 */
package com.syvonix.model;

/**
 * One row of a text list (a supplication or a hadith): its title.
 */
public class SupplicationModel {

    private String title;

    public SupplicationModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
