/*
 * Models one JSON-schema node that describes a YApi request or response body, and turns it into a
 * plain map with toMap. Callers fill the node through its setters, nest child schemas as maps
 * under properties or items, and list required property names. The static helpers translate a Java
 * simple class name such as "int" or "String[]" into a schema type string. One helper returns that
 * string; the other writes it into a target node, adding an element type for arrays.
 */
package io.gitee.qinjie1314.swaggertoyapi.body;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class YapiBody {

    //类型
    private String type;
    /**
     * Schema type strings, written under the "type" key.
     */
    public static final String TYPE_STRING = "string";
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_ARRAY = "array";
    public static final String TYPE_INTEGER = "integer";
    public static final String TYPE_OBJECT = "object";

    //一些注解
    private String description;
    /**
     * Emitted by toMap under the key "default".
     */
    private String default1;
    private Integer minLength;
    private Integer maxLength;
    private String pattern;
    /**
     * Emitted by toMap under the key "enum", as the array itself.
     */
    private String[] enum1;
    private String format;

    //标题
    private String title;
    public static final String TITLE_DEFAULT = "empty object";

    /**
     * Maps each property name to that property's own schema in map form, such as the result of
     * another node's toMap.
     */
    private Map<String, Map<String, Object>> properties;
    /**
     * Schema of the array elements; setSimpleNameToType fills it with a single entry such as
     * {type=number}.
     */
    private Map<String, Object> items;
    private List<String> required;

    /**
     * Matched against simple class names; String switch matching is case-sensitive, so "integer"
     * or "INT" falls to the default branch.
     */
    public static final String SIMPLE_NAME_INTEGER = "Integer";
    public static final String SIMPLE_NAME_BASE_INT = "int";
    public static final String SIMPLE_NAME_LONG = "Long";
    public static final String SIMPLE_NAME_BASE_LONG = "long";
    public static final String SIMPLE_NAME_DOUBLE = "Double";
    public static final String SIMPLE_NAME_BASE_DOUBLE = "double";
    public static final String SIMPLE_NAME_FLOAT = "Float";
    public static final String SIMPLE_NAME_BASE_FLOAT = "float";
    public static final String SIMPLE_NAME_STRING = "String";

    /**
     * Array names keep their brackets, as Class.getSimpleName gives them; "List" carries no
     * element type.
     */
    public static final String SIMPLE_NAME_INTEGER_ARRAY = "Integer[]";
    public static final String SIMPLE_NAME_BASE_INTEGER_ARRAY = "int[]";
    public static final String SIMPLE_NAME_LONG_ARRAY = "Long[]";
    public static final String SIMPLE_NAME_BASE_LONG_ARRAY = "long[]";
    public static final String SIMPLE_NAME_DOUBLE_ARRAY = "Double[]";
    public static final String SIMPLE_NAME_BASE_DOUBLE_ARRAY = "double[]";
    public static final String SIMPLE_NAME_FLOAT_ARRAY = "Float[]";
    public static final String SIMPLE_NAME_BASE_FLOAT_ARRAY = "float[]";
    public static final String SIMPLE_NAME_STRING_ARRAY = "String[]";
    public static final String SIMPLE_NAME_STRING_LIST = "List";


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static String getTypeString() {
        return TYPE_STRING;
    }

    public static String getTypeNumber() {
        return TYPE_NUMBER;
    }

    public static String getTypeArray() {
        return TYPE_ARRAY;
    }

    public static String getTypeInteger() {
        return TYPE_INTEGER;
    }

    public static String getTypeObject() {
        return TYPE_OBJECT;
    }

    public String getDescription() {
        return description;
    }

    public String getDefault1() {
        return default1;
    }

    public void setDefault1(String default1) {
        this.default1 = default1;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String[] getEnum1() {
        return enum1;
    }

    public void setEnum1(String[] enum1) {
        this.enum1 = enum1;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, Map<String, Object>> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Map<String, Object>> properties) {
        this.properties = properties;
    }

    public Map<String, Object> getItems() {
        return items;
    }

    public void setItems(Map<String, Object> items) {
        this.items = items;
    }

    public List<String> getRequired() {
        return required;
    }

    public void setRequired(List<String> required) {
        this.required = required;
    }

    /**
     * Copies only non-null fields, so an unset field is absent from the output rather than mapped
     * to null. The HashMap keeps no key order and grows past its initial capacity of 4 when more
     * fields are set. The properties, items, required and enum values are put by reference, so
     * later changes to those objects show through the returned map.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> re = new HashMap<>(4);
        if (type != null) {
            re.put("type", type);
        }
        if (title != null) {
            re.put("title", title);
        }
        if (items != null) {
            re.put("items", items);
        }
        if (properties != null) {
            re.put("properties", properties);
        }
        if (required != null) {
            re.put("required", required);
        }
        if (description != null) {
            re.put("description", description);
        }
        if (default1 != null) {
            re.put("default", default1);
        }
        if (minLength != null) {
            re.put("minLength", minLength);
        }
        if (maxLength != null) {
            re.put("maxLength", maxLength);
        }
        if (pattern != null) {
            re.put("pattern", pattern);
        }
        if (enum1 != null) {
            re.put("enum", enum1);
        }
        if (format != null) {
            re.put("format", format);
        }
        return re;
    }

    /**
     * Unlike the other setters it returns this, so a node can be created and described in one
     * expression, e.g. new YapiBody().setDescription("id").
     */
    public YapiBody setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Returns only the type string, with no element type. Switching on a null name throws
     * NullPointerException. Examples: "long" and "Float" give number, "int[]" and "List" give
     * array, and any unlisted name such as "Boolean" or "Date" gives object.
     */
    public static String getSimpleNameToType(String name) {
        switch (name) {
            case YapiBody.SIMPLE_NAME_INTEGER:
            case YapiBody.SIMPLE_NAME_BASE_INT:
                return TYPE_INTEGER;

            case YapiBody.SIMPLE_NAME_LONG:
            case YapiBody.SIMPLE_NAME_BASE_LONG:
            case YapiBody.SIMPLE_NAME_DOUBLE:
            case YapiBody.SIMPLE_NAME_BASE_DOUBLE:
            case YapiBody.SIMPLE_NAME_FLOAT:
            case YapiBody.SIMPLE_NAME_BASE_FLOAT:
                return TYPE_NUMBER;

            case YapiBody.SIMPLE_NAME_STRING:
                return TYPE_STRING;

            case YapiBody.SIMPLE_NAME_INTEGER_ARRAY:
            case YapiBody.SIMPLE_NAME_BASE_INTEGER_ARRAY:
            case YapiBody.SIMPLE_NAME_LONG_ARRAY:
            case YapiBody.SIMPLE_NAME_BASE_LONG_ARRAY:
            case YapiBody.SIMPLE_NAME_DOUBLE_ARRAY:
            case YapiBody.SIMPLE_NAME_BASE_DOUBLE_ARRAY:
            case YapiBody.SIMPLE_NAME_FLOAT_ARRAY:
            case YapiBody.SIMPLE_NAME_BASE_FLOAT_ARRAY:
            case YapiBody.SIMPLE_NAME_STRING_ARRAY:
            case YapiBody.SIMPLE_NAME_STRING_LIST:
                return TYPE_ARRAY;
            default:
                return TYPE_OBJECT;
        }
    }

    /**
     * Writes the type, and for array names also items, into target, which must be non-null. Unlike
     * getSimpleNameToType, an unlisted name becomes string, not object. Scalar branches leave any
     * items already set on target untouched.
     */
    public static void setSimpleNameToType(String name, YapiBody target) {
        Objects.requireNonNull(name);

        // Created on every call but attached to target only in the array branches.
        Map<String, Object> items = new HashMap<>(2);
        switch (name) {
            case YapiBody.SIMPLE_NAME_INTEGER:
            case YapiBody.SIMPLE_NAME_BASE_INT:
                target.setType(TYPE_INTEGER);
                break;
            case YapiBody.SIMPLE_NAME_LONG:
            case YapiBody.SIMPLE_NAME_BASE_LONG:
            case YapiBody.SIMPLE_NAME_DOUBLE:
            case YapiBody.SIMPLE_NAME_BASE_DOUBLE:
            case YapiBody.SIMPLE_NAME_FLOAT:
            case YapiBody.SIMPLE_NAME_BASE_FLOAT:
                target.setType(TYPE_NUMBER);
                break;
            case YapiBody.SIMPLE_NAME_STRING:
                target.setType(TYPE_STRING);
                break;
            case YapiBody.SIMPLE_NAME_INTEGER_ARRAY:
            case YapiBody.SIMPLE_NAME_BASE_INTEGER_ARRAY:
                target.setType(TYPE_ARRAY);
                items.put("type", "integer");
                target.setItems(items);
                break;
            case YapiBody.SIMPLE_NAME_LONG_ARRAY:
            case YapiBody.SIMPLE_NAME_BASE_LONG_ARRAY:
            case YapiBody.SIMPLE_NAME_DOUBLE_ARRAY:
            case YapiBody.SIMPLE_NAME_BASE_DOUBLE_ARRAY:
            case YapiBody.SIMPLE_NAME_FLOAT_ARRAY:
            case YapiBody.SIMPLE_NAME_BASE_FLOAT_ARRAY:
                // Example: "long[]" lands here and yields type array with items {type=number},
                // while "Integer[]" and "int[]" take the branch above and yield {type=integer}.
                target.setType(TYPE_ARRAY);
                items.put("type", "number");
                target.setItems(items);
                break;
            case YapiBody.SIMPLE_NAME_STRING_ARRAY:
            case YapiBody.SIMPLE_NAME_STRING_LIST:
                // A List name gets string elements whatever it actually holds, because the name
                // carries no element type.
                target.setType(TYPE_ARRAY);
                items.put("type", "string");
                target.setItems(items);
                break;
            default:
                // Any other class name, including nested object types, is typed as string here.
                target.setType(TYPE_STRING);
                break;
        }
    }


}
