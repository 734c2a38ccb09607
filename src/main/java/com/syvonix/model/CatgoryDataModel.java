/*
 * Immutable tile data: the constructor takes all three strings and nothing changes them
 * afterwards; title and subtitle are read back through getters.
 */
package com.syvonix.model;

/**
 * One tile of the home grid: its image name, title and subtitle.
 */
public class CatgoryDataModel {

    private String image;
    private String title;
    private String subTitle;

    public CatgoryDataModel(String image, String title, String subTitle) {
        this.image = image;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
