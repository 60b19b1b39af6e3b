package com.motan.client.bean;

import com.google.gson.Gson;

import java.util.List;

/** One page of a thread: its posts, the page info (totalPage "" for one page) and the path (forum navigation). */
public class PostDetialListBean {
    private PageInfoBean pageinfo;
    private List<ThreadDetailBean> forummsginfo;
    private List<String> navigation;

    public PageInfoBean getPageinfo() { return pageinfo; }
    public List<ThreadDetailBean> getForummsginfo() { return forummsginfo; }
    public List<String> getNavigation() { return navigation; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
