/*
 * Carries one query parameter as an entry of YApi's req_query, with fastjson writing the four
 * properties under these names. For /user/delete, @ApiImplicitParam(name id, required true,
 * example 7) becomes name id, required "1", desc 用户id and example 7.
 */
package io.gitee.qinjie1314.swaggertoyapi.query;

/**
 * One query parameter of an interface, as YApi's req_query holds it. required is "1" or "0".
 */
public class YapiQuery {
    private String name;
    private String required;
    private String desc;
    private String example;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }
}
