package com.bravotia.gallery.android.model;

import java.io.Serializable;

/**
 * One photo or video row. Width, height, size and dates are kept as the strings read from the
 * cursor. As a Serializable, every field travels with the item, including dateFormatOrder.
 */
public class MediaItem implements Serializable {

    private String path;
    private String title;
    /**
     * dateAdded holds a "yyyy - MM - dd - HH - mm - ss" string, not a raw timestamp.
     */
    private String dateAdded;
    private String size;
    private String width;
    private String height;
    /**
     * dateText is the locale's long date form of the date taken. It stays null when the date could
     * not be parsed.
     */
    private String dateText;

    /**
     * day, month and year are the date taken, formatted separately with "dd", "MMM" and "yyyy".
     * They are combined with dateFormatOrder for display.
     */
    private String day;
    private String month;
    private String year;
    /**
     * dateFormatOrder is the locale's order of day, month and year, for example {'d','M','y'}.
     * setDateFormatOrder and getDateFormatOrder share the same array, not a copy.
     */
    private char[] dateFormatOrder;
    private String dayOfWeek;

    private boolean selected;
    private boolean video;
    private String description;
    private String owner;
    private String location;
    private String tag;
    /**
     * date is the day taken as "yyyy - MM - dd"; bucketName the folder's display name. dayTitle and
     * monthTitle are the header texts of the day and month grids; the year grid's is year.
     */
    private String date;
    private String bucketName;
    private String dayTitle;
    private String monthTitle;

    public void setDate(String date) {
        this.date = date;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getDayTitle() {
        return dayTitle;
    }

    public void setDayTitle(String dayTitle) {
        this.dayTitle = dayTitle;
    }

    public String getMonthTitle() {
        return monthTitle;
    }

    public void setMonthTitle(String monthTitle) {
        this.monthTitle = monthTitle;
    }

    public void setYearTitle(String yearTitle) {
        this.year = yearTitle;
    }

    public String getDateTime() {
        return dateAdded;
    }

    public void setDateTime(String dateTime) {
        this.dateAdded = dateTime;
    }

    public char[] getDateFormatOrder() {
        return dateFormatOrder;
    }

    public void setDateFormatOrder(char[] dateFormatOrder) {
        this.dateFormatOrder = dateFormatOrder;
    }

    public String getDayOfMonth() {
        return day;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.day = dayOfMonth;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isVideo() {
        return video;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeight() {
        return height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDay() {
        return day;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getMonth() {
        return month;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getYear() {
        return year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
