package com.motan.client.bean;

/**
 * 一张待发送的图片：本地路径、上传进度文字、上传后服务器给的附件 id（未上传为 null）。
 * The grid's add button is the entry with a null path.
 */
public class AddPicItemBean {
    private String picPath;
    private String progress = "";
    private String aid;

    public AddPicItemBean(String picPath) {
        this.picPath = picPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
