package com.motan.client.bean;

import java.util.List;
import java.util.Map;

/** Categories ("g": name) and, per category, its forums ("fid", "title", "todayposts"). */
public class CatAndForumList {
    private List<Map<String, String>> group;
    private List<List<Map<String, String>>> childs;

    public List<Map<String, String>> getGroup() {
        return group;
    }

    public List<List<Map<String, String>>> getChilds() {
        return childs;
    }
}
