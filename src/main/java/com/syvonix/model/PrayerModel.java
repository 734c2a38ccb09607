/*
 * Row data for the day's prayer list; every value is fixed by the constructor except the
 * next-prayer flag.
 */
package com.syvonix.model;

/**
 * One prayer of the day: its list index, name, date-time string and whether it is the next one.
 */
public class PrayerModel {

    private int index;
    private String prayerName;
    private String dateTime;
    private boolean thisNextPrayer;

    public PrayerModel(int index, String prayerName, String dateTime, boolean thisNextPrayer) {
        this.index = index;
        this.prayerName = prayerName;
        this.dateTime = dateTime;
        this.thisNextPrayer = thisNextPrayer;
    }

    public int getIndex() {
        return index;
    }

    public String getPrayerName() {
        return prayerName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public boolean isThisNextPrayer() {
        return thisNextPrayer;
    }

    /**
     * The only setter, so the next-prayer mark can move from one row to another without building
     * the rows again; nothing here keeps just one row marked.
     */
    public void setThisNextPrayer(boolean thisNextPrayer) {
        this.thisNextPrayer = thisNextPrayer;
    }
}
