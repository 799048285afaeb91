/*
 * Checks how ScanClassUtil turns compiled controllers into YApi categories and interfaces, and how
 * it builds sample JSON from a schema. The scan tests read the sample classes from
 * target/test-classes, so they need a build that compiled them there. The last test feeds getJson
 * and getArray hand-written schemas instead.
 */
package io.gitee.qinjie1314.swaggertoyapi.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import io.gitee.qinjie1314.swaggertoyapi.YapiCollectionOfInterface;
import io.gitee.qinjie1314.swaggertoyapi.YapiInterface;
import io.gitee.qinjie1314.swaggertoyapi.query.YapiQuery;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScanClassUtilTest {
    static final String TEST_CLASSES = new File("target/test-classes").getAbsolutePath() + File.separator;

    @Test
    void scanTurnsMarkedControllersIntoCollections() throws Exception {
        List<YapiCollectionOfInterface> collections = new ScanClassUtil(TEST_CLASSES).getYapiCollectionOfInterface("com.example.demo.controller");

        // IgnoredController (@ApiIgnore) and PlainController (no @SwaggerToYapi) are left out.
        assertEquals(1, collections.size());
        assertEquals("用户管理", collections.get(0).getName());
        // toMap would throw if two interfaces shared a path.
        Map<String, YapiInterface> byPath = collections.get(0).getList().stream().collect(Collectors.toMap(YapiInterface::getPath, i -> i));
        assertEquals(4, byPath.size());

        YapiInterface list = byPath.get("/user/list");
        assertEquals("GET", list.getMethod());
        // Query entries keep the order of the parameters in the method.
        assertEquals(Arrays.asList("name", "page"), list.getReq_query().stream().map(YapiQuery::getName).collect(Collectors.toList()));
        // The response follows Result<List<UserDto>>: data is an array of UserDto schemas, and
        // UserDto's List<AddressDto> nests one level deeper.
        JSONObject data = JSON.parseObject(list.getRes_body()).getJSONObject("properties").getJSONObject("data");
        assertEquals("array", data.getString("type"));
        JSONObject user = data.getJSONObject("items").getJSONObject("properties");
        assertEquals("integer", user.getJSONObject("id").getString("type"));
        assertEquals("string", user.getJSONObject("addresses").getJSONObject("items").getJSONObject("properties").getJSONObject("city").getString("type"));
        // desc holds sample JSON built from the response schema; a string with no default shows as
        // "", as city does.
        assertTrue(list.getDesc().contains("\"city\":\"\""), list.getDesc());

        YapiInterface add = byPath.get("/user/add");
        assertEquals("POST", add.getMethod());
        // A body method starts with an empty query list, and add has no query parameters, so it
        // stays empty.
        assertEquals(Collections.emptyList(), add.getReq_query());
        assertEquals(Collections.singletonList("name"), JSON.parseObject(add.getReq_body_other()).getJSONArray("required"));
        // For Result<UserDto>, data is an object rather than an array.
        assertEquals("object", JSON.parseObject(add.getRes_body()).getJSONObject("properties").getJSONObject("data").getString("type"));

        // "update" is mapped without a leading "/".
        assertEquals("PUT", byPath.get("/user/update").getMethod());

        YapiInterface delete = byPath.get("/user/delete");
        assertEquals("DELETE", delete.getMethod());
        YapiQuery id = delete.getReq_query().get(0);
        // required is the text "1" for true; desc and example come from @ApiImplicitParam.
        assertEquals(Arrays.asList("id", "1", "用户id", "7"), Arrays.asList(id.getName(), id.getRequired(), id.getDesc(), id.getExample()));
        // A void handler gives the text "null", not Java null, for both res_body and desc.
        assertEquals("null", delete.getRes_body());
        assertEquals("null", delete.getDesc());
    }

    @Test
    void untaggedApiIsNamedAfterItsClassAndAListKeepsItsElementType() throws Exception {
        List<YapiCollectionOfInterface> collections = new ScanClassUtil(TEST_CLASSES).getYapiCollectionOfInterface("com.example.tagless");

        // Without tags, the category takes the class's full name.
        assertEquals("com.example.tagless.TaglessController", collections.get(0).getName());
        JSONObject data = JSON.parseObject(collections.get(0).getList().get(0).getRes_body()).getJSONObject("properties").getJSONObject("data");
        // List<String> keeps string as its element type.
        assertEquals("string", data.getJSONObject("items").getString("type"));
    }

    @Test
    void sampleJsonFollowsTheSchemaTypes() {
        JSONObject json = ScanClassUtil.getJson(JSON.parseObject("{\"properties\":{"
                + "\"s\":{\"type\":\"string\",\"default\":\"a\"},"
                + "\"i\":{\"type\":\"integer\",\"default\":\"3\"},"
                + "\"n\":{\"type\":\"number\",\"default\":\"\"},"
                + "\"b\":{\"type\":\"boolean\"},"
                + "\"arr\":{\"type\":\"array\",\"items\":{\"type\":\"array\",\"items\":{\"type\":\"integer\"}}},"
                + "\"o\":{\"type\":\"object\",\"properties\":{\"x\":{\"type\":\"string\",\"default\":\"y\"}}}}}"));

        assertEquals("a", json.get("s"));
        // The integer default "3" becomes the number 3, and an empty number default becomes 0.0.
        assertEquals(3, json.get("i"));
        assertEquals(0.0, json.get("n"));
        // A boolean field gets no sample value and is left out.
        assertFalse(json.containsKey("b"));
        // Nested arrays get one sample element at each level, 0 for integer.
        assertEquals("[[0]]", JSON.toJSONString(json.get("arr")));
        assertEquals("y", json.getJSONObject("o").get("x"));
        // A type with no sample gives an empty list from getArray.
        assertEquals(Collections.emptyList(), ScanClassUtil.getArray(JSON.parseObject("{\"type\":\"boolean\"}")));
    }
}
