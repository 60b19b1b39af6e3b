/*
 * Immutable pair of a forum id and its theme list; being Serializable lets it be stored in a
 * Bundle, which also requires the actual list and each PostThemeType in it to serialize.
 */
package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发帖版块（fid）的信息：它的主题分类（第一项是默认分类）。Kept in the page's saved state.
 */
public class PostDetailDataInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String fid;
    private final List<PostThemeType> themetype;

    public PostDetailDataInfo(String fid, List<PostThemeType> themetype) {
        this.fid = fid;
        this.themetype = themetype;
    }

    public String getFid() {
        return fid;
    }

    public List<PostThemeType> getThemetype() {
        return themetype;
    }
}
