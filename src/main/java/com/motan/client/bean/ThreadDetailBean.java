/*
 * Read-only post fields filled without setters; floor is the only number, while quote, location
 * and urls stay as strings, and images is left null unless it is filled.
 */
package com.motan.client.bean;

import java.util.List;

/** One post (floor) of a thread, as the server's "thread" answer lists them. */
public class ThreadDetailBean {
    private String pid;
    private String author;
    private String dateline;
    private int floor;
    private String message;
    private String quote;
    private String location;
    private String urls;
    private List<String> images;

    public String getPid() { return pid; }
    public String getAuthor() { return author; }
    public String getDateline() { return dateline; }
    public int getFloor() { return floor; }
    public String getMessage() { return message; }
    public String getQuote() { return quote; }
    public String getLocation() { return location; }
    public String getUrls() { return urls; }
    public List<String> getImages() { return images; }
}
