/*
 * Mutable holder of the four string values a new thread needs, each with a plain getter and
 * setter; nothing here checks them, so an empty subject or a missing typeid passes through
 * unchanged.
 */
package com.motan.client.bean;

/**
 * 新帖：标题、正文、版块和主题分类
 */
public class PostThreadBean {
    private String subject;
    private String message;
    private String fid;
    private String typeid;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
