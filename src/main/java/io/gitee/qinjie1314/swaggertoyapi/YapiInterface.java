/*
 * Builds the payload for one YApi interface. The static factories fix method, title, path,
 * response schema and project, and for POST, PUT and DELETE they also add a JSON-schema request
 * body. Callers then set catid, req_query or desc once these are known. Getter names give the JSON
 * keys that fastjson writes, so renaming a getter changes what YApi receives.
 */
package io.gitee.qinjie1314.swaggertoyapi;

import com.alibaba.fastjson.annotation.JSONField;

import io.gitee.qinjie1314.swaggertoyapi.query.YapiQuery;
import io.gitee.qinjie1314.swaggertoyapi.util.YapiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One YApi interface. It is sent as the JSON body of YApi's add and up requests, so its property
 * names are YApi's field names. Request and response bodies are JSON schemas.
 */
public class YapiInterface {
    /**
     * id selects the interface in an up request. YapiStub reads it there and drops it before
     * storing, and it keeps its own key in _id.
     */
    private Integer id;
    private Integer _id;
    private String title;
    private String path;
    private String method;
    private Integer catid;
    private Integer project_id;
    private List<YapiQuery> req_query;
    private String req_body_type;
    private String req_body_other;
    private Boolean req_body_is_json_schema;
    /**
     * Every interface declares its response as a JSON schema, whatever the HTTP method.
     */
    private String res_body_type = "json";
    private String res_body;
    private Boolean res_body_is_json_schema = true;
    private String desc;

    /**
     * title, path and method have no setters, so only these factories set them.
     */
    private static YapiInterface getDefaultTable(String method, String title, String path, String resBody) {
        YapiInterface yapiInterface = new YapiInterface();
        yapiInterface.method = method;
        yapiInterface.title = title;
        yapiInterface.path = path;
        yapiInterface.res_body = resBody;
        // The project is read when the object is built, so YapiUtil.PROJECT_ID must already hold
        // the target project; a later change does not reach interfaces built earlier.
        yapiInterface.project_id = YapiUtil.PROJECT_ID;
        return yapiInterface;
    }

    /**
     * GET gets no request body, so the three req_body fields stay null and fastjson leaves them
     * out of the JSON by default.
     */
    public static YapiInterface getDefaultTableGet(String title, String path, String resBody, List<YapiQuery> reqQuery) {
        YapiInterface yapiInterface = getDefaultTable("GET", title, path, resBody);
        yapiInterface.req_query = reqQuery;
        return yapiInterface;
    }

    /**
     * A body method starts with an empty req_query, which ScanClassUtil replaces when it finds
     * query parameters.
     */
    private static YapiInterface getDefaultTableWithBody(String method, String title, String path, String resBody, String reqBody) {
        YapiInterface yapiInterface = getDefaultTable(method, title, path, resBody);
        yapiInterface.req_query = new ArrayList<>(0);
        yapiInterface.req_body_type = "json";
        yapiInterface.req_body_other = reqBody;
        yapiInterface.req_body_is_json_schema = true;
        return yapiInterface;
    }

    public static YapiInterface getDefaultTablePost(String title, String path, String resBody, String reqBody) {
        return getDefaultTableWithBody("POST", title, path, resBody, reqBody);
    }

    public static YapiInterface getDefaultTablePut(String title, String path, String resBody, String reqBody) {
        return getDefaultTableWithBody("PUT", title, path, resBody, reqBody);
    }

    public static YapiInterface getDefaultTableDelete(String title, String path, String resBody, String reqBody) {
        return getDefaultTableWithBody("DELETE", title, path, resBody, reqBody);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The annotation fixes the JSON key as _id, the name under which list_menu answers carry the
     * stored id.
     */
    @JSONField(name = "_id")
    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getMethod() {
        return method;
    }

    public Integer getCatid() {
        return catid;
    }

    /**
     * catid must name a category of the same project before an add is sent; YapiStub refuses an
     * unknown one with errcode 400.
     */
    public void setCatid(Integer catid) {
        this.catid = catid;
    }

    public Integer getProject_id() {
        return project_id;
    }

    public List<YapiQuery> getReq_query() {
        return req_query;
    }

    public void setReq_query(List<YapiQuery> req_query) {
        this.req_query = req_query;
    }

    public String getReq_body_type() {
        return req_body_type;
    }

    public String getReq_body_other() {
        return req_body_other;
    }

    public Boolean getReq_body_is_json_schema() {
        return req_body_is_json_schema;
    }

    public String getRes_body_type() {
        return res_body_type;
    }

    public String getRes_body() {
        return res_body;
    }

    public Boolean getRes_body_is_json_schema() {
        return res_body_is_json_schema;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
