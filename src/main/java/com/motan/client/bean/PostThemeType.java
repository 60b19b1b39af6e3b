/*
 * Immutable id and display name of one theme category; it is Serializable with a fixed version id
 * so it can be stored inside PostDetailDataInfo's saved state.
 */
package com.motan.client.bean;

import java.io.Serializable;

/**
 * 发帖版块的一个主题分类
 */
public class PostThemeType implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String typeId;
    private final String typeName;

    public PostThemeType(String typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
