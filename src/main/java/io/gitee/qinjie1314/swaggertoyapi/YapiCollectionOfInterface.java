/*
 * Mirrors one YApi category: a name, a description and the interfaces that belong to it.
 * ScanClassUtil returns one per exported controller. The name comes from the @Api tag or, when
 * there are no tags, from the class's full name, and list holds one YapiInterface per mapped
 * method.
 */
package io.gitee.qinjie1314.swaggertoyapi;

import java.util.List;

/**
 * One YApi category (分组) with the interfaces that belong to it.
 */
public class YapiCollectionOfInterface {
    private Integer id;
    private String name;
    private String desc;
    private Integer index;
    private List<YapiInterface> list;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public List<YapiInterface> getList() {
        return list;
    }

    public void setList(List<YapiInterface> list) {
        this.list = list;
    }
}
