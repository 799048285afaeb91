/*
 * Checks YapiBody's mapping from Java simple class names to JSON-schema type names, and which keys
 * its toMap export writes.
 */
package io.gitee.qinjie1314.swaggertoyapi.body;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class YapiBodyTest {

    @Test
    void simpleNamesMapToSchemaTypes() {
        List<String> names = Arrays.asList("int", "Integer", "long", "Double", "String", "int[]", "List", "Boolean");
        // Only int and Integer map to integer, while long and Double give number. A [] suffix and
        // List give array, and Boolean, which is not known, gives object.
        assertEquals(Arrays.asList("integer", "integer", "number", "number", "string", "array", "array", "object"),
                names.stream().map(YapiBody::getSimpleNameToType).collect(Collectors.toList()));

        YapiBody array = new YapiBody();
        // For an array name the element type is mapped too and stored as items, so Long[] gives
        // items {type: number}.
        YapiBody.setSimpleNameToType("Long[]", array);
        assertEquals("array", array.getType());
        assertEquals(Collections.singletonMap("type", "number"), array.getItems());
        YapiBody unknown = new YapiBody();
        // Unlike getSimpleNameToType, this puts string for an unknown name and leaves items null.
        YapiBody.setSimpleNameToType("Boolean", unknown);
        assertEquals("string", unknown.getType());
        assertNull(unknown.getItems());
    }

    @Test
    void toMapWritesOnlyTheSetFieldsUnderSchemaKeys() {
        YapiBody body = new YapiBody().setDescription("状态");
        // setDefault1 and setEnum1 fill the default and enum keys, whose names are Java keywords.
        // Fields never set, type among them, stay out of the map, hence size 3.
        body.setDefault1("1");
        body.setEnum1(new String[]{"1", "2"});
        Map<String, Object> map = body.toMap();

        assertEquals(3, map.size());
        assertEquals("状态", map.get("description"));
        assertEquals("1", map.get("default"));
        assertArrayEquals(new String[]{"1", "2"}, (String[]) map.get("enum"));
    }
}
