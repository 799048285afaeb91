/*
 * Drives YapiMain end to end. A YapiStub server starts once on a free loopback port, and each test
 * exports into its own project id. The result is then read back through list_menu after a fresh
 * login. Each helper login replaces the stub's only token, so the next YapiMain run starts with a
 * stale cookie and must log in again. Tests check the categories, the path-to-method pairs, the
 * ids kept across runs and the runs that must fail.
 */
package io.gitee.qinjie1314.swaggertoyapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import io.gitee.qinjie1314.swaggertoyapi.util.YapiHttpRequest;
import io.gitee.qinjie1314.swaggertoyapi.util.YapiUtil;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import yapistub.YapiStub;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs YapiMain against the YApi stand-in in stubs/. YapiUtil rewrites its URLs only once per JVM,
 * so every test shares one stand-in and keeps to a project of its own.
 */
class YapiMainTest {
    private static final String EMAIL = "demo@example.com";
    private static final String PASSWORD = "secret";
    /**
     * Absolute directory of the compiled sample classes, ending in a separator.
     */
    private static final String TEST_CLASSES = new File("target/test-classes").getAbsolutePath() + File.separator;
    private static final String PACKAGE = "com.example.demo.controller";
    private static HttpServer stub;
    private static String url;

    @BeforeAll
    static void startStub() throws Exception {
        // Port 0 lets the system pick a free port, and url is read back from the bound address.
        stub = YapiStub.start(0, EMAIL, PASSWORD);
        url = "http://127.0.0.1:" + stub.getAddress().getPort();
    }

    @AfterAll
    static void stopStub() {
        stub.stop(0);
    }

    /** A login of the test's own, which leaves YapiUtil's cookie stale. */
    private static Map<String, String> login() {
        Map<String, String> login = new HashMap<>(2);
        login.put("email", EMAIL);
        login.put("password", PASSWORD);
        // A failed login gives a null cookie, which singletonMap accepts; the later request then
        // fails instead of this call.
        return Collections.singletonMap("Cookie", YapiHttpRequest.loginAndGetCookie(url + "/api/user/login", login));
    }

    private static JSONArray listMenu(int projectId) {
        // A request that fails gives null here, so this chain throws NullPointerException.
        return YapiHttpRequest.sendGetWithHeader(url + "/api/interface/list_menu?project_id=" + projectId, login()).getJSONArray("data");
    }

    private static Map<String, String> pathToMethod(JSONArray menu) {
        // Looks only at the first category and assumes its paths are unique, since toMap throws on
        // a repeated key.
        return menu.getJSONObject(0).getJSONArray("list").stream().map(JSONObject.class::cast)
                .collect(Collectors.toMap(api -> api.getString("path"), api -> api.getString("method")));
    }

    @Test
    void firstRunAddsTheCategoryAndItsInterfaces() throws Exception {
        new YapiMain(url, 1, EMAIL, PASSWORD).swaggerToYapiWindow(TEST_CLASSES, PACKAGE);

        JSONArray menu = listMenu(1);
        assertEquals(1, menu.size());
        JSONObject category = menu.getJSONObject(0);
        assertEquals("用户管理", category.getString("name"));
        Map<String, String> expected = new HashMap<>();
        expected.put("/user/list", "GET");
        expected.put("/user/add", "POST");
        expected.put("/user/update", "PUT");
        expected.put("/user/delete", "DELETE");
        assertEquals(expected, pathToMethod(menu));
        for (Object api : category.getJSONArray("list")) {
            // Every interface must be filed under its category's own _id, which checks that catid
            // was set from the id add_cat returned.
            assertEquals(category.getInteger("_id"), ((JSONObject) api).getInteger("catid"));
            assertTrue(((JSONObject) api).getString("res_body").length() > 0);
        }
    }

    @Test
    void secondRunUpdatesInPlace() throws Exception {
        new YapiMain(url, 2, EMAIL, PASSWORD).swaggerToYapiWindow(TEST_CLASSES, PACKAGE);
        JSONObject first = listMenu(2).getJSONObject(0).getJSONArray("list").getJSONObject(0);
        // Renames the first interface directly; the next run must update this entry through up,
        // because an add of the same path and method is refused with 40022.
        JSONObject rename = new JSONObject();
        rename.put("id", first.getInteger("_id"));
        rename.put("title", "changed in YApi");
        assertEquals(0, YapiHttpRequest.doPost(url + "/api/interface/up", rename, login()).getIntValue("errcode"));

        new YapiMain(url, 2, EMAIL, PASSWORD).swaggerToYapiWindow(TEST_CLASSES, PACKAGE);

        JSONArray menu = listMenu(2);
        assertEquals(1, menu.size());
        assertEquals(4, pathToMethod(menu).size());
        JSONObject again = menu.getJSONObject(0).getJSONArray("list").getJSONObject(0);
        // The same _id means the entry was updated, not added again.
        assertEquals(first.getInteger("_id"), again.getInteger("_id"));
        // first was read before the rename, so equal titles show that the second run wrote the
        // scanned title back.
        assertEquals(first.getString("title"), again.getString("title"));
    }

    @Test
    void staleCookieLogsInAgain() throws Exception {
        // The stub never issued this cookie, so the first call answers 40011 and the run must log
        // in and retry.
        new YapiMain(url, 3, EMAIL, PASSWORD, "_yapi_token=stale; _yapi_uid=1").swaggerToYapiWindow(TEST_CLASSES, PACKAGE);

        assertEquals(4, pathToMethod(listMenu(3)).size());
        // headers is YapiUtil's static map, so this sees the cookie the run put in place.
        assertNotEquals("_yapi_token=stale; _yapi_uid=1", YapiUtil.headers.get("Cookie"));
    }

    @Test
    void refusalsStopTheRun() throws Exception {
        new YapiMain(url, 4, EMAIL, PASSWORD).swaggerToYapiWindow(TEST_CLASSES, PACKAGE);
        // The conflict package adds a new category whose GET /user/list already exists in project
        // 4, so the 40022 answer must surface as a RuntimeException that carries the raw answer.
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> new YapiMain(url, 4, EMAIL, PASSWORD).swaggerToYapiWindow(TEST_CLASSES, "com.example.conflict"));
        assertTrue(refused.getMessage().contains("\"errcode\":40022"), refused.getMessage());

        // The stale cookie forces a login that the wrong password makes fail, so the run must
        // throw before creating anything in project 5.
        assertThrows(Exception.class,
                () -> new YapiMain(url, 5, EMAIL, "wrong", "_yapi_token=stale").swaggerToYapiWindow(TEST_CLASSES, PACKAGE));
        assertEquals(0, listMenu(5).size());

        // A classes directory that does not exist gives nothing to export, and the run ends
        // without error.
        new YapiMain(url, 6, EMAIL, PASSWORD).swaggerToYapiWindow(TEST_CLASSES + "missing" + File.separator, PACKAGE);
        assertEquals(0, listMenu(6).size());
    }
}
