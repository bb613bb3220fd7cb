/*
 * Holds one row's sixteen columns as plain fields with a getter and a setter each. It does no
 * checks or conversions: a setter stores exactly what it gets and the matching getter returns it
 * unchanged. The column numbers that getString and getInt use are listed in the class comment.
 */
package com.almero.app.video.youtube.cursor;

/**
 * One row of a VideoCursor. getString serves title (1), author (2), description (4), url (5),
 * duration (6), category (7), keywords (8), license (9), publishedDate (10) and language (16);
 * getInt serves viewCount (3), width (11), height (12), bitrate (13), fps (14) and format (15).
 */
public class VideoInfo {
    /**
     * The ten text columns start as null, so a column whose setter was never called reads back as
     * null.
     */
    private String title;
    private String author;
    private String description;
    private String url;
    /**
     * Duration is kept as a String, which is why it is served by getString (index 6) and not
     * getInt.
     */
    private String duration;
    private String category;
    private String keywords;
    private String license;
    private String publishedDate;
    private String language;
    /**
     * The six numeric columns start at 0, so an unset view count, width, height, bitrate, fps or
     * format reads as 0 and cannot be told apart from a real zero.
     */
    private int viewCount;
    private int width;
    private int height;
    private int bitrate;
    private int fps;
    private int format;

    /**
     * No validation happens here: setWidth(-1) is stored and getWidth() returns -1.
     */
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getLicense() { return license; }
    public void setLicense(String license) { this.license = license; }
    public String getPublishedDate() { return publishedDate; }
    public void setPublishedDate(String publishedDate) { this.publishedDate = publishedDate; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public int getViewCount() { return viewCount; }
    public void setViewCount(int viewCount) { this.viewCount = viewCount; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getBitrate() { return bitrate; }
    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    public int getFps() { return fps; }
    public void setFps(int fps) { this.fps = fps; }
    public int getFormat() { return format; }
    public void setFormat(int format) { this.format = format; }
}
