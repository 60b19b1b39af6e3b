package com.motan.client.bean;

import com.google.gson.Gson;

import java.util.List;

/** One page of a thread: its posts, the page info and the path (forum navigation). */
public class PostDetialListBean {
    private PageInfo pageinfo;
    private List<ThreadDetailBean> forummsginfo;
    private List<String> navigation;

    public PageInfo getPageinfo() { return pageinfo; }
    public List<ThreadDetailBean> getForummsginfo() { return forummsginfo; }
    public List<String> getNavigation() { return navigation; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /** totalPage is "" for a thread of one page. */
    public static class PageInfo {
        private String nowPage;
        private String totalPage;

        public String getNowPage() { return nowPage; }
        public String getTotalPage() { return totalPage; }
    }
}
