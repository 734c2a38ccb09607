/*
 * Plain record with public fields read and written directly; AlarmReceiver loads one by mID and
 * posts its mTitle.
 */
package com.syvonix.model;

/**
 * One saved reminder: its database id, the title shown in the list and the notification, and the
 * date ("dd/MM/yyyy") and time ("HH:mm") its alarm fires at. An id of 0 means not saved yet.
 */
public class Reminder {

    public int mID;
    public String mTitle;
    public String mDate;
    public String mTime;
}
