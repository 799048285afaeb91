/*
 * Pushes grouped API descriptions to a YApi server over HTTP. `init` rewrites the endpoint URLs
 * and stores the project id, the login and optionally a cookie in shared static fields.
 * `insertOrUpdateYapi` indexes the given collections by name and their interfaces by path, then
 * reads the project's menu list from the server and copies the server ids onto matching local
 * objects. Next it creates each category that has no id and adds or updates each interface. Every
 * request goes through `setCookie`, which logs in again when the server reports error 40011, and
 * the request is then repeated once.
 */
package io.gitee.qinjie1314.swaggertoyapi.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.gitee.qinjie1314.swaggertoyapi.YapiCollectionOfInterface;
import io.gitee.qinjie1314.swaggertoyapi.YapiInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class YapiUtil {
    /**
     * Placeholder that `init` swaps for the real base; because only this text is replaced, a
     * second `init` call leaves the URLs as they are unless the new base still contains it.
     */
    public static final String YAPI_PREFIX = "https://api-docs.example";
    public static String YAPI_DEL_CAT = YAPI_PREFIX + "/api/interface/del_cat";
    public static String YAPI_ADD_CAT = YAPI_PREFIX + "/api/interface/add_cat";
    public static String YAPI_ADD_API = YAPI_PREFIX + "/api/interface/add";
    public static String YAPI_DEL_API = YAPI_PREFIX + "/api/interface/del";
    public static String YAPI_UPD_API = YAPI_PREFIX + "/api/interface/up";
    /**
     * Ends with the query key, so the project id is appended directly, e.g. `YAPI_LIST + 750`.
     */
    public static String YAPI_LIST = YAPI_PREFIX + "/api/interface/list_menu?project_id=";
    public static String YAPI_LOGIN = YAPI_PREFIX + "/api/user/login";

    public static String HEADER_COOKIE = "_yapi_token=<token>; _yapi_uid=<uid>";
    public static String CLASS_ROOT_PATH = "E:\\dev\\idea\\demo-backend\\target\\classes";
    public static String DEFAULT_PACKAGE = "cn.example.data.demo.controller";
    public static String DEFAULT_USERNAME = "user@mail.example";
    public static String DEFAULT_PASSWORD = "<password>";

    public static Integer PROJECT_ID = 750;

    /**
     * Shared header map. `setCookie` writes a refreshed cookie here, and `insertOrUpdateYapi`
     * passes this same map to the add and update calls, so their retries carry the new cookie.
     */
    public static Map<String, String> headers = new HashMap<String, String>(2){
        {
            put("Cookie", HEADER_COOKIE);
        }
    };

    /**
     * Keeps the current Cookie header; a later login triggered by error 40011 can still replace
     * it.
     */
    public static void init(String httpAndPort, Integer projectId, String username, String password){
        YapiUtil.PROJECT_ID = projectId;
        YapiUtil.YAPI_DEL_CAT = YapiUtil.YAPI_DEL_CAT.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_ADD_CAT = YapiUtil.YAPI_ADD_CAT.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_ADD_API = YapiUtil.YAPI_ADD_API.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_UPD_API = YapiUtil.YAPI_UPD_API.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_DEL_API = YapiUtil.YAPI_DEL_API.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_LIST = YapiUtil.YAPI_LIST.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_LOGIN = YapiUtil.YAPI_LOGIN.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.DEFAULT_USERNAME = username;
        YapiUtil.DEFAULT_PASSWORD = password;
    }

    /**
     * Same as the overload above, but also replaces the Cookie header up front.
     */
    public static void init(String httpAndPort, Integer projectId, String username, String password, String cookie){
        YapiUtil.PROJECT_ID = projectId;
        YapiUtil.YAPI_DEL_CAT = YapiUtil.YAPI_DEL_CAT.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_ADD_CAT = YapiUtil.YAPI_ADD_CAT.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_ADD_API = YapiUtil.YAPI_ADD_API.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_UPD_API = YapiUtil.YAPI_UPD_API.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_DEL_API = YapiUtil.YAPI_DEL_API.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_LIST = YapiUtil.YAPI_LIST.replace(YAPI_PREFIX, httpAndPort);
        YapiUtil.YAPI_LOGIN = YapiUtil.YAPI_LOGIN.replace(YAPI_PREFIX, httpAndPort);
        headers.put("Cookie", cookie);
        YapiUtil.DEFAULT_USERNAME = username;
        YapiUtil.DEFAULT_PASSWORD = password;
    }

    /**
     * On success, stores the server's `data._id` on the collection, which `insertOrUpdateYapi`
     * then uses as `catid` for that collection's interfaces.
     */
    public static void addCat(YapiCollectionOfInterface yapiCollectionOfInterface, Map<String, String> headers){
        Map<String, Object> addCollections = new HashMap<>(4);
        addCollections.put("name", yapiCollectionOfInterface.getName());
        addCollections.put("project_id", PROJECT_ID);
        addCollections.put("desc", yapiCollectionOfInterface.getDesc());
        JSONObject response = YapiHttpRequest.doPost(YAPI_ADD_CAT, addCollections, headers);
        // Retries only once. The retry uses the `headers` argument, so it sees the new cookie only
        // when that argument is the shared map.
        if (!setCookie(response)) {
            response = YapiHttpRequest.doPost(YAPI_ADD_CAT, addCollections, headers);
        }

        // A null or empty response, or a nonzero errcode, after the possible retry, ends the run
        // with an exception.
        if (response == null || response.size() == 0 || response.getInteger("errcode") != 0) {
            throw new RuntimeException("新增分组异常" + response);
        }
        yapiCollectionOfInterface.setId(response.getJSONObject("data").getInteger("_id"));
    }

    /**
     * The interface object itself is the request body; no id is read back from the response.
     */
    public static void addApi(YapiInterface yapiInterface, Map<String, String> headers){
        JSONObject response = YapiHttpRequest.doPost(YAPI_ADD_API, yapiInterface, headers);
        if (!setCookie(response)) {
            response = YapiHttpRequest.doPost(YAPI_ADD_API, yapiInterface, headers);
        }

        if (response == null || response.size() == 0 || response.getInteger("errcode") != 0) {
            throw new RuntimeException("添加接口异常" + response);
        }
    }

    public static void updApi(YapiInterface yapiInterface, Map<String, String> headers){
        // The id exists only if `insertOrUpdateYapi` matched this interface's path in the server
        // list.
        Objects.requireNonNull(yapiInterface.getId());
        JSONObject response = YapiHttpRequest.doPost(YAPI_UPD_API, yapiInterface, headers);
        if (!setCookie(response)) {
            response = YapiHttpRequest.doPost(YAPI_UPD_API, yapiInterface, headers);
        }

        if (response == null || response.size() == 0 || response.getInteger("errcode") != 0) {
            throw new RuntimeException("更新接口异常" + response);
        }
    }

    /**
     * 登录失效时重新登录获取cookie
     *
     * @return false 表示需要重新请求
     */
    public static boolean setCookie(JSONObject jsonObject) {
        // Error 40011 counts as an expired login. False is returned even when the login yields no
        // cookie, so the caller still makes its single retry, then with the old header.
        if (jsonObject != null && jsonObject.size() > 0 && jsonObject.getInteger("errcode").equals(40011)) {
            Map<String, String> userAndPass = new HashMap<>(2);
            userAndPass.put("email", DEFAULT_USERNAME);
            userAndPass.put("password", DEFAULT_PASSWORD);
            String cookie = YapiHttpRequest.loginAndGetCookie(YAPI_LOGIN, userAndPass);
            if (cookie != null) {
                headers.put("Cookie", cookie);
            }
            return false;
        }
        return true;
    }

    /**
     * 遍历当前Yapi项目查出已有分组和接口的id并回存, 没有id则调用add, 有则调用update
     */
    public static void insertOrUpdateYapi(List<YapiCollectionOfInterface> listColl) {
        // Keys are unique, so a duplicate collection name or interface path keeps only the last
        // object, and only that one receives a server id. Paths are keyed across all collections.
        Map<String, YapiInterface> pathToApi = new HashMap<>(8);
        Map<String, YapiCollectionOfInterface> nameToCollection = new HashMap<>(8);
        for (YapiCollectionOfInterface yapiCollectionOfInterface : listColl) {
            nameToCollection.put(yapiCollectionOfInterface.getName(), yapiCollectionOfInterface);
            for (YapiInterface yapiInterface : yapiCollectionOfInterface.getList()) {
                pathToApi.put(yapiInterface.getPath(), yapiInterface);
            }
        }

        JSONObject jsonObject = YapiHttpRequest.sendGetWithHeader(YAPI_LIST + PROJECT_ID, headers);
        if (!setCookie(jsonObject)) {
            jsonObject = YapiHttpRequest.sendGetWithHeader(YAPI_LIST + PROJECT_ID, headers);
        }
        // With a null or empty reply nothing is matched, so every collection and interface is
        // treated as new.
        if (jsonObject != null && jsonObject.size() > 0) {
            if (jsonObject.getInteger("errcode") != 0) {
                throw new RuntimeException("查询项目接口异常" + jsonObject);
            }
            YapiCollectionOfInterface yapiCollectionOfInterface;
            YapiInterface existingApi;
            JSONArray data = jsonObject.getJSONArray("data");
            // Example: a server category named "User" that matches a local collection gives it its
            // `_id`. Each of its entries whose path matches a local interface, such as
            // "/user/get", copies its `_id` to that interface. Entries under unmatched categories
            // are ignored.
            for (int i = 0; i < data.size(); i++) {
                String name = data.getJSONObject(i).getString("name");
                yapiCollectionOfInterface = nameToCollection.get(name);
                if (yapiCollectionOfInterface != null) {
                    yapiCollectionOfInterface.setId(data.getJSONObject(i).getInteger("_id"));
                    JSONArray list = data.getJSONObject(i).getJSONArray("list");
                    for (int j = 0; j < list.size(); j++) {
                        existingApi = pathToApi.get(list.getJSONObject(j).getString("path"));
                        if (existingApi != null) {
                            existingApi.setId(list.getJSONObject(j).getInteger("_id"));
                            // Keeps both id fields equal, so the update body carries the id in
                            // each form.
                            existingApi.set_id(existingApi.getId());
                        }
                    }
                }
            }
        }

        // A category must be added before its interfaces, because `catid` is read from the id that
        // `addCat` has just set.
        for (YapiCollectionOfInterface collection : listColl) {
            if (collection.getId() == null) {
                addCat(collection, headers);
            }
            for (YapiInterface yapiInterface : collection.getList()) {
                yapiInterface.setCatid(collection.getId());
                if (yapiInterface.getId() == null) {
                    addApi(yapiInterface, headers);
                } else {
                    updApi(yapiInterface, headers);
                }
            }
        }
    }
}
