/*
 * Scans a directory of compiled classes, loads controller classes through a URL class loader
 * rooted at windowRootPath, and turns their Swagger and Spring mapping annotations into YApi
 * interface collections. getYapiCollectionOfInterface drives the work. loadAbsoluteClasses finds
 * the classes, and each qualifying public method becomes a YapiInterface whose request and
 * response schemas come from getBodyTableJson and getYapiBody and whose query list comes from
 * getYapiQuery. resBodyToYapiStr then renders a sample JSON from the response schema for the
 * description. getYapiBody keeps its nesting count in the instance field yapiBodyDepth, so its
 * increments and decrements must stay paired across recursive calls.
 */
package io.gitee.qinjie1314.swaggertoyapi.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import io.gitee.qinjie1314.swaggertoyapi.YapiCollectionOfInterface;
import io.gitee.qinjie1314.swaggertoyapi.YapiInterface;
import io.gitee.qinjie1314.swaggertoyapi.body.YapiBody;
import io.gitee.qinjie1314.swaggertoyapi.query.YapiQuery;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

import joptsimple.internal.Strings;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

import springfox.documentation.annotations.ApiIgnore;

/**
 * @Description: 扫描类
 */
public class ScanClassUtil {
    /**
     * Every class lookup in this class goes through this loader, including controller classes,
     * generic return arguments, list element types and dataType names.
     */
    private MyUrlClassLoader myUrlClassLoader;
    private String windowRootPath;

    /**
     * The same path is both the root of the class loader and the directory that
     * getYapiCollectionOfInterface scans.
     */
    public ScanClassUtil(String windowRootPath) {
        this.windowRootPath = windowRootPath;
        myUrlClassLoader = new MyUrlClassLoader(windowRootPath);
    }

    /**
     * Linear search with equals against each element; a null obj matches nothing here because the
     * arrays hold only non-null strings.
     */
    public boolean findIfInArr(Object obj, Object[] objArr) {
        for (Object o : objArr) {
            if (o.equals(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 基础类
     */
    public static final String[] BASE_CLASS = new String[]{"void", "int", "long", "float", "double", "String",
            "Integer", "Long", "Float", "Double", "Void", "Integer[]", "int[]", "Long[]", "long[]",
            "Double[]", "double[]", "Float[]", "float[]", "String[]"};

    /**
     * Matched against a field's generic type name, which for fields is fully qualified, e.g.
     * "java.lang.String" or "java.lang.Integer[]"; BASE_CLASS instead holds simple names, and
     * unlike it this list has no void entries.
     */
    public static final String[] BASE_CLASS_FULL_NAME = new String[]{"int", "long", "float", "double", "java.lang.String",
            "java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double", "java.lang.Integer[]", "int[]", "java.lang.Long[]", "long[]",
            "java.lang.Double[]", "double[]", "java.lang.Float[]", "float[]", "java.lang.String[]"};

    /**
     * Pretty-printed JSON is turned into HTML for the description: each tab becomes three &nbsp;
     * and each newline becomes <br>. WriteMapNullValue keeps string fields whose default is null.
     */
    public String resBodyToYapiStr(String body) {
        // Prints the raw schema string to standard output before it is converted.
        System.out.println(body);
        // A void method's body "null" parses to null and stays "null".
        JSONObject json = JSONObject.parseObject(body);
        // getJson turns the YApi schema into a sample value object, so the description shows
        // example data rather than the schema itself.
        String s = JSON.toJSONString(json == null ? null : getJson(json), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteDateUseDateFormat);
        return s.replaceAll("\t", "&nbsp;&nbsp;&nbsp;").replaceAll("\n", "<br>");
    }

    /**
     * Builds a one-element sample list for an array schema's items, e.g. items
     * {"type":"array","items":{"type":"string"}} gives [[""]]; an unknown type gives an empty
     * list, and items must be non-null.
     */
    public static Object getArray(JSONObject items) {
        String type = items.getString("type");
        List<Object> re = new ArrayList<>(1);
        if ("string".equals(type)) {
            re.add("");
        } else if ("number".equals(type)) {
            re.add(0);
        } else if ("array".equals(type)) {
            re.add(getArray(items.getJSONObject("items")));
        } else if ("integer".equals(type)) {
            re.add(0);
        } else if ("object".equals(type)) {
            re.add(getJson(items));
        }
        return re;
    }

    /**
     * Walks "properties" and fills each key with a sample value: strings take their default as is,
     * which may be null, numbers parse the default or "0" into a Double (default "3" gives 3.0),
     * and integers parse the default with Integer.parseInt, so a non-numeric default throws
     * NumberFormatException. Arrays and objects recurse, other types are left out, and a schema
     * with no properties gives {}.
     */
    public static JSONObject getJson(JSONObject jsonObject) {
        JSONObject res = new JSONObject();
        JSONObject properties = jsonObject.getJSONObject("properties");
        if (properties != null) {
            properties.forEach((key, value) -> {
                JSONObject property = properties.getJSONObject(key);
                String type = property.getString("type");
                String defaultData = property.getString("default");

                if ("string".equals(type)) {
                    res.put(key, defaultData);
                } else if ("number".equals(type)) {
                    res.put(key, Double.parseDouble((defaultData != null && defaultData.length() != 0) ? defaultData : "0"));
                } else if ("array".equals(type)) {
                    res.put(key, getArray(property.getJSONObject("items")));
                } else if ("integer".equals(type)) {
                    res.put(key, (defaultData != null && defaultData.length() != 0) ? Integer.parseInt(defaultData) : 0);
                } else if ("object".equals(type)) {
                    res.put(key, getJson(property));
                }
            });
        }
        return res;
    }

    /**
     * Only the first type argument is examined at each level, because the loop returns on its
     * first pass. Example: Result<List<User>> gives "java.util.List,com.x.User", the raw name of
     * each nested argument followed by the innermost full name. A type that is not parameterized
     * gives null.
     */
    public String getActualTypeArgument(Type type) {
        if (type instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
            for (Type actualTypeArgument : actualTypeArguments) {
                String str = getActualTypeArgument(actualTypeArgument);
                if (str == null) {
                    return actualTypeArgument.getTypeName();
                } else {
                    int start = actualTypeArgument.getTypeName().indexOf("<");
                    return actualTypeArgument.getTypeName().substring(0, start) + "," + str;
                }
            }
        }
        return null;
    }

    /**
     * Each comma-separated name is loaded in outer-to-inner order, and getYapiBody walks the array
     * through its tI index; a return type that is not parameterized yields null, and a name that
     * cannot be loaded throws ClassNotFoundException.
     */
    public Class[] getMethodReturnTClass(Method m) throws ClassNotFoundException {
        Objects.requireNonNull(m);

        String actualTypeArgument = getActualTypeArgument(m.getGenericReturnType());
        if (actualTypeArgument == null || actualTypeArgument.length() == 0) {
            return null;
        }
        String[] split = actualTypeArgument.split(",");
        Class[] cla = new Class[split.length];

        for (int i = 0; i < split.length; i++) {
            cla[i] = myUrlClassLoader.loadClass(split[i]);
        }
        return cla;
    }

    /**
     * A non-base parameter type contributes each ApiModelProperty field that has a base type as
     * one query entry, with the description taken from notes, then name, then value. A base-type
     * parameter becomes one optional entry named by Parameter.getName, which is arg0-style unless
     * the code was compiled with parameter names.
     */
    public void recursionYapiQuery(int depth, Set<String> fieldNames, List<YapiQuery> yapiQueries, Parameter parameter) {
        if (!(findIfInArr(parameter.getType().getSimpleName(), BASE_CLASS) || findIfInArr(parameter.getType().getSimpleName(), BASE_CLASS_FULL_NAME))) {
            for (Field field : parameter.getType().getDeclaredFields()) {
                ApiModelProperty apiModelProperty = field.getAnnotation(ApiModelProperty.class);
                if (apiModelProperty != null) {
                    // The name is added to fieldNames before the type test, so a non-base field
                    // still claims its name and blocks later entries of that name.
                    if (fieldNames.add(field.getName()) && (findIfInArr(field.getType().getSimpleName(), BASE_CLASS) || findIfInArr(field.getType().getSimpleName(), BASE_CLASS_FULL_NAME))) {
                        YapiQuery one = new YapiQuery();
                        one.setRequired(apiModelProperty.required() ? "1" : "0");
                        one.setName(field.getName());
                        String desc = apiModelProperty.notes();
                        if (Strings.isNullOrEmpty(desc)) {
                            desc = apiModelProperty.name();
                            if (Strings.isNullOrEmpty(desc)) {
                                desc = apiModelProperty.value();
                            }
                        }
                        one.setDesc(desc);
                        one.setExample(apiModelProperty.example());
                        yapiQueries.add(one);
                    }
                }
            }
        } else {
            if (fieldNames.add(parameter.getName())) {
                YapiQuery one = new YapiQuery();
                one.setRequired("0");
                one.setName(parameter.getName());
                yapiQueries.add(one);
            }
        }
    }

    /**
     * Three sources are tried in order, and the first one present decides the result: the
     * ApiImplicitParams container, a single ApiImplicitParam, then every parameter without
     * RequestBody. The shared fieldNames set keeps the first entry for each name and skips later
     * duplicates.
     */
    public List<YapiQuery> getYapiQuery(Method method) {
        Set<String> fieldNames = new HashSet<>(8);
        List<YapiQuery> yapiQueries = new ArrayList<>(5);
        ApiImplicitParams apiImplicitParams = method.getAnnotation(ApiImplicitParams.class);
        if (apiImplicitParams != null) {
            for (ApiImplicitParam apiImplicitParam : apiImplicitParams.value()) {
                if (fieldNames.add(apiImplicitParam.name())) {
                    YapiQuery one = new YapiQuery();
                    one.setRequired(apiImplicitParam.required() ? "1" : "0");
                    one.setExample(apiImplicitParam.example());
                    one.setDesc(apiImplicitParam.value());
                    one.setName(apiImplicitParam.name());
                    yapiQueries.add(one);
                }
            }
            return yapiQueries;
        }

        ApiImplicitParam apiImplicitParam = method.getAnnotation(ApiImplicitParam.class);
        if (apiImplicitParam != null) {
            if (fieldNames.add(apiImplicitParam.name())) {
                YapiQuery one = new YapiQuery();
                one.setRequired(apiImplicitParam.required() ? "1" : "0");
                one.setExample(apiImplicitParam.example());
                one.setDesc(apiImplicitParam.value());
                one.setName(apiImplicitParam.name());
                yapiQueries.add(one);
            }
            return yapiQueries;
        }

        for (Parameter parameter : method.getParameters()) {
            RequestBody annotation = parameter.getAnnotation(RequestBody.class);
            if (annotation == null) {
                recursionYapiQuery(2, fieldNames, yapiQueries, parameter);
            }
        }
        return yapiQueries;
    }


    /**
     * Depth-first walk using an explicit stack that collects every .class file under rootClassPath
     * whose derived class name starts with controllerPackagePath. The match is a plain prefix
     * test, so "com.a" also matches "com.ab". A root that is missing or is not a directory gives
     * an empty set.
     */
    public Set<Class<?>> loadAbsoluteClasses(String rootClassPath, String controllerPackagePath) throws Exception {
        Set<Class<?>> classSet = new HashSet<>(8);
        File clazzPath = new File(rootClassPath);
        if (clazzPath.exists() && clazzPath.isDirectory()) {
            // 这一步获取的是class文件根目录绝对路径的长度（含末尾分隔符）
            int clazzPathLen = clazzPath.getAbsolutePath().length() + 1;
            Stack<File> stack = new Stack<File>();
            stack.push(clazzPath);
            // 遍历出包下面所有的class
            while (!stack.isEmpty()) {
                File path = stack.pop();
                File[] classFiles = path.listFiles(new FileFilter() {
                    public boolean accept(File pathname) {
                        return (pathname.isDirectory() || pathname.getName().endsWith(".class"));
                    }
                });
                // If listFiles returns null for any directory, the whole walk stops and returns
                // only the classes collected so far.
                if (classFiles == null) {
                    return classSet;
                }
                for (File subFile : classFiles) {
                    if (subFile.isDirectory()) {
                        stack.push(subFile);
                    } else {
                        /**
                         * 获取全路径，通过substring()方法去掉根目录和.class后缀
                         */
                        String className = subFile.getAbsolutePath();
                        // Removes the root prefix and the six-character ".class" suffix; nested
                        // classes keep their "$" names, e.g. "com.a.Outer$Inner".
                        className = className.substring(clazzPathLen, className.length() - 6);
                        // 通过replace()方法把路径分隔符换成'.'得到类名
                        className = className.replace(File.separatorChar, '.');
                        try {
                            if (className.startsWith(controllerPackagePath)) {
                                Class aClass = myUrlClassLoader.loadClass(className);
                                classSet.add(aClass);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return classSet;
        } else {
            return classSet;
        }
    }

    /**
     * A class qualifies only if it has Api and SwaggerToYapi and lacks ApiIgnore. Each qualifying
     * class yields one collection, added even when none of its methods produce an interface.
     */
    public List<YapiCollectionOfInterface> getYapiCollectionOfInterface(String controllerPackagePath) throws Exception {
        List<YapiCollectionOfInterface> resList = new ArrayList<>(15);
        for (Class<?> aClass : loadAbsoluteClasses(windowRootPath, controllerPackagePath)) {
            Api annotation = aClass.getAnnotation(Api.class);
            SwaggerToYapi swaggerToYapi = aClass.getAnnotation(SwaggerToYapi.class);
            ApiIgnore apiIgnore = aClass.getAnnotation(ApiIgnore.class);
            if (annotation != null && apiIgnore == null && swaggerToYapi != null) {
                YapiCollectionOfInterface yapiCollectionOfInterface = new YapiCollectionOfInterface();
                yapiCollectionOfInterface.setIndex(0);
                yapiCollectionOfInterface.setList(new ArrayList<>(10));

                // Tags that join to an empty string, e.g. {""}, fall back to the fully qualified
                // class name; otherwise the tags are joined with commas, e.g. {"user","admin"}
                // gives "user,admin".
                if (annotation.tags() == null || String.join("", annotation.tags()).isEmpty()) {
                    yapiCollectionOfInterface.setName(aClass.getName());
                } else {
                    yapiCollectionOfInterface.setName(Arrays.stream(annotation.tags()).reduce((x, y) -> x + "," + y).get());
                }
                yapiCollectionOfInterface.setDesc(yapiCollectionOfInterface.getName());
                RequestMapping requestMappingClass = aClass.getAnnotation(RequestMapping.class);

                // Only the first value of the class-level RequestMapping is used, with a leading
                // slash added if missing, e.g. "user" becomes "/user"; without a value the base
                // path is "".
                String basePath = requestMappingClass != null && requestMappingClass.value().length != 0 ? (requestMappingClass.value()[0].startsWith("/") ? requestMappingClass.value()[0] : "/" + requestMappingClass.value()[0]) : "";


                //这一步只获取 公共方法
                for (Method method : aClass.getMethods()) {
                    ApiOperation apiOperation = method.getAnnotation(ApiOperation.class);

                    ApiIgnore apiIgnoreMethod = method.getAnnotation(ApiIgnore.class);
                    if (apiOperation == null || apiIgnoreMethod != null) {
                        continue;
                    }
                    // The mapping annotations are tested in the order Get, Post, Put, Delete, and
                    // only the first one found is used. Each mapping must carry at least one
                    // value, and only the first value is joined to basePath.
                    GetMapping getMapping = method.getAnnotation(GetMapping.class);
                    if (getMapping != null) {
                        YapiInterface defaultGet = YapiInterface.getDefaultTableGet(
                                apiOperation.value(),
                                basePath + (getMapping.value()[0].startsWith("/") ? getMapping.value()[0] : "/" + getMapping.value()[0]),
                                getBodyTableJson(method.getReturnType(), getMethodReturnTClass(method), apiOperation.responseContainer()),
                                getYapiQuery(method)
                        );
                        yapiCollectionOfInterface.getList().add(defaultGet);
                        // The description is derived from the response schema already stored on
                        // the interface, so it must be set after the factory call.
                        defaultGet.setDesc(resBodyToYapiStr(defaultGet.getRes_body()));
                    } else {
                        PostMapping postMapping = method.getAnnotation(PostMapping.class);
                        if (postMapping != null) {
                            String reqBody = null;
                            // If several parameters carry RequestBody, the last one wins; with
                            // none, reqBody stays null. The request schema reuses the method's
                            // return-type generic arguments.
                            for (Parameter parameter : method.getParameters()) {
                                RequestBody requestBody = parameter.getAnnotation(RequestBody.class);
                                if (requestBody != null) {
                                    reqBody = getBodyTableJson(parameter.getType(), getMethodReturnTClass(method), apiOperation.responseContainer());
                                }
                            }
                            YapiInterface defaultTablePost = YapiInterface.getDefaultTablePost(
                                    apiOperation.value(),
                                    basePath + (postMapping.value()[0].startsWith("/") ? postMapping.value()[0] : "/" + postMapping.value()[0]),
                                    getBodyTableJson(method.getReturnType(), getMethodReturnTClass(method), apiOperation.responseContainer()),
                                    reqBody
                            );
                            List<YapiQuery> yapiQuery;
                            // The query list replaces the factory's value only when it is
                            // non-empty.
                            if ((yapiQuery = getYapiQuery(method)).size() != 0) {
                                defaultTablePost.setReq_query(yapiQuery);
                            }
                            yapiCollectionOfInterface.getList().add(defaultTablePost);
                            defaultTablePost.setDesc(resBodyToYapiStr(defaultTablePost.getRes_body()));

                        } else {
                            PutMapping putMapping = method.getAnnotation(PutMapping.class);
                            if (putMapping != null) {

                                String reqBody = null;
                                for (Parameter parameter : method.getParameters()) {
                                    RequestBody requestBody = parameter.getAnnotation(RequestBody.class);
                                    if (requestBody != null) {
                                        // Same request-body resolution as for POST: the last
                                        // RequestBody parameter wins, and its schema reuses the
                                        // method's return-type generic arguments.
                                        reqBody = getBodyTableJson(parameter.getType(), getMethodReturnTClass(method), apiOperation.responseContainer());
                                    }
                                }
                                YapiInterface defaultTablePut = YapiInterface.getDefaultTablePut(
                                        apiOperation.value(),
                                        basePath + (putMapping.value()[0].startsWith("/") ? putMapping.value()[0] : "/" + putMapping.value()[0]),
                                        getBodyTableJson(method.getReturnType(), getMethodReturnTClass(method), apiOperation.responseContainer()),
                                        reqBody
                                );
                                List<YapiQuery> yapiQuery;
                                if ((yapiQuery = getYapiQuery(method)).size() != 0) {
                                    defaultTablePut.setReq_query(yapiQuery);
                                }
                                yapiCollectionOfInterface.getList().add(defaultTablePut);
                                defaultTablePut.setDesc(resBodyToYapiStr(defaultTablePut.getRes_body()));
                            } else {
                                DeleteMapping deleteMapping = method.getAnnotation(DeleteMapping.class);
                                if (deleteMapping != null) {

                                    String reqBody = null;
                                    for (Parameter parameter : method.getParameters()) {
                                        RequestBody requestBody = parameter.getAnnotation(RequestBody.class);
                                        if (requestBody != null) {
                                            // Same request-body resolution as for POST: the last
                                            // RequestBody parameter wins, and its schema reuses
                                            // the method's return-type generic arguments.
                                            reqBody = getBodyTableJson(parameter.getType(), getMethodReturnTClass(method), apiOperation.responseContainer());
                                        }
                                    }

                                    YapiInterface defaultTableDelete = YapiInterface.getDefaultTableDelete(apiOperation.value(),
                                            basePath + (deleteMapping.value()[0].startsWith("/") ? deleteMapping.value()[0] : "/" + deleteMapping.value()[0]),
                                            getBodyTableJson(method.getReturnType(), getMethodReturnTClass(method), apiOperation.responseContainer()),
                                            reqBody);
                                    List<YapiQuery> yapiQuery;
                                    if ((yapiQuery = getYapiQuery(method)).size() != 0) {
                                        defaultTableDelete.setReq_query(yapiQuery);
                                    }
                                    yapiCollectionOfInterface.getList().add(defaultTableDelete);
                                    defaultTableDelete.setDesc(resBodyToYapiStr(defaultTableDelete.getRes_body()));
                                }
                            }
                        }
                    }
                }
                resList.add(yapiCollectionOfInterface);
            }
        }
        return resList;
    }


    /**
     * The void check comes first because BASE_CLASS also lists "void" and would otherwise give
     * "{}". The returned "null" later parses to null in resBodyToYapiStr. Other base types give
     * "{}", and every other class is serialized as a schema starting at generic index 0.
     */
    public String getBodyTableJson(Class cla, Class t[], String tNotes) throws ClassNotFoundException {
        if (cla.getSimpleName().equals("void") || cla.getSimpleName().equals("Void")) {
            return "null";
        }
        if (findIfInArr(cla.getSimpleName(), BASE_CLASS)) {
            return "{}";
        }
        return JSONObject.toJSONString(getYapiBody(cla, t, tNotes, 0));
    }

    /**
     * 当前的递归层级
     */
    private int yapiBodyDepth = 0;

    /**
     * Builds an object schema from each ApiModelProperty field of cla and skips unannotated
     * fields. t is the generic-argument chain from getMethodReturnTClass and tI is the current
     * position in it. A base-type cla returns a scalar body described by tNotes, with default "".
     */
    public YapiBody getYapiBody(Class cla, Class[] t, String tNotes, int tI) throws ClassNotFoundException {
        Objects.requireNonNull(cla, "类对象不能为空");
        if (findIfInArr(cla.getSimpleName(), BASE_CLASS)) {
            YapiBody resBody = new YapiBody();
            resBody.setType(YapiBody.getSimpleNameToType(cla.getSimpleName()));
            resBody.setDescription(tNotes);
            resBody.setDefault1("");
            return resBody;
        }
        Map<String, Map<String, Object>> properties = new HashMap<>(8);
        List<String> required = new ArrayList<>(8);

        for (Field field : cla.getDeclaredFields()) {
            ApiModelProperty annotation = field.getAnnotation(ApiModelProperty.class);
            if (annotation == null) {
                continue;
            }
            // The description falls back from notes to value, then to name.
            String desc = annotation.notes();
            if (Strings.isNullOrEmpty(desc)) {
                desc = annotation.value() == null || annotation.value().length() == 0 ? annotation.name() : annotation.value();
            }

            String typeName = field.getGenericType().getTypeName();
            // Only fields declared exactly as T or List<T> take their type from t[tI]. Example:
            // Result<User> with a field "T data" has t = [User] and tI = 0, so data becomes User's
            // schema.
            if (t != null && ("T".equals(typeName) || "java.util.List<T>".equals(typeName))) {
                if (annotation.required()) {
                    required.add(field.getName());
                }
                // With a base-type argument, the property type comes from the field's erased
                // declared type, and its default is tNotes, the responseContainer text.
                if (findIfInArr(t[tI].getSimpleName(), BASE_CLASS)) {
                    YapiBody property = new YapiBody();
                    YapiBody.setSimpleNameToType(field.getType().getSimpleName(), property);
                    property.setDescription(desc);
                    property.setDefault1(tNotes);
                    properties.put(field.getName(), property.toMap());
                } else {
                    /**
                     * 当前位置的递归层级+1
                     */
                    yapiBodyDepth++;
                    // A nonzero annotation position overrides the default nesting limit of 5;
                    // beyond the limit the field is omitted. yapiBodyDepth counts nesting across
                    // recursive calls, and the decrement after the branch restores it for the next
                    // field.
                    if (yapiBodyDepth <= (annotation.position() == 0 ? 5 : annotation.position())) {
                        if ("java.util.List<T>".equals(typeName)) {
                            YapiBody arr = new YapiBody();
                            arr.setType("array");
                            arr.setDescription(desc);
                            // A List<T> whose argument maps to a non-object type gets items with
                            // only a type; an object argument recurses on t[tI] with tI + 1.
                            if (!YapiBody.getSimpleNameToType(t[tI].getSimpleName()).equals("object")) {
                                YapiBody yapiBodyItem = new YapiBody();
                                yapiBodyItem.setType(YapiBody.getSimpleNameToType(t[tI].getSimpleName()));
                                arr.setItems(yapiBodyItem.toMap());
                                properties.put(field.getName(), arr.toMap());
                            } else {
                                YapiBody y = getYapiBody(t[tI], t, tNotes, tI + 1);
                                arr.setItems(y.toMap());
                                properties.put(field.getName(), arr.toMap());
                            }
                        } else if ("List".equals(t[tI].getSimpleName())) {
                            YapiBody arr = new YapiBody();
                            arr.setType("array");
                            arr.setDescription(desc);
                            // When tI + 1 runs past the end of t, the element type test and the
                            // simple element fall back to t[tI] itself.
                            if (YapiBody.getSimpleNameToType(t[(tI + 1 >= t.length ? tI : (tI + 1))].getSimpleName()).equals("object")) {
                                YapiBody yapiBodyItem = new YapiBody();
                                yapiBodyItem.setType(YapiBody.getSimpleNameToType(t[tI + 1].getSimpleName()));

                                if (tI + 1 < t.length) {
                                    // The element schema is built with no generic chain and keeps
                                    // only its properties, so T fields inside the element are not
                                    // resolved.
                                    yapiBodyItem.setProperties(getYapiBody(t[tI + 1], null, "", 2).getProperties());
                                }
                                arr.setItems(yapiBodyItem.toMap());
                                properties.put(field.getName(), arr.toMap());

                            } else {
                                // A non-object element recurses on the element class, which
                                // returns a scalar body with the inherited tNotes as its
                                // description.
                                YapiBody y = getYapiBody(t[tI + 1 >= t.length ? tI : (tI + 1)], t, tNotes, tI + 1);
                                arr.setItems(y.toMap());
                                properties.put(field.getName(), arr.toMap());
                            }
                        } else {
                            // Any other argument class recurses with the next index, and the
                            // field's own description replaces the nested description.
                            properties.put(field.getName(), getYapiBody(t[tI], t, tNotes, tI + 1).setDescription(desc).toMap());
                        }
                    }
                    yapiBodyDepth--;
                }
            } else if (!findIfInArr(typeName, BASE_CLASS_FULL_NAME)) {
                if (annotation.required()) {
                    required.add(field.getName());
                }
                /**
                 * 当前位置的递归层级+1
                 */
                yapiBodyDepth++;
                // Prints each nested field's generic type name to standard output.
                System.out.println(field.getGenericType().getTypeName());
                if (yapiBodyDepth <= (annotation.position() == 0 ? 5 : annotation.position())) {
                    if ("List".equals(field.getType().getSimpleName())) {
                        // Only the first type argument is used. If it is parameterized, the text
                        // between its first "<" and first ">" is loaded, e.g. List<Page<User>>
                        // loads com.x.User and drops Page.
                        Type actualTypeArgument = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                        String elementTypeName = actualTypeArgument.getTypeName();
                        if (elementTypeName.indexOf("<") != -1) {
                            elementTypeName = elementTypeName.substring(elementTypeName.indexOf("<") + 1, elementTypeName.indexOf(">"));
                        }
                        Class listCla = myUrlClassLoader.loadClass(elementTypeName);
                        YapiBody arr = new YapiBody();
                        arr.setType("array");
                        arr.setDescription(desc);
                        if (!YapiBody.getSimpleNameToType(listCla.getSimpleName()).equals("object")) {
                            YapiBody yapiBodyItem = new YapiBody();
                            yapiBodyItem.setType(YapiBody.getSimpleNameToType(listCla.getSimpleName()));
                            arr.setItems(yapiBodyItem.toMap());
                            properties.put(field.getName(), arr.toMap());
                        } else if (findIfInArr(listCla.getSimpleName(), BASE_CLASS)) {
                            YapiBody yapiBodyItem = new YapiBody();
                            yapiBodyItem.setType(YapiBody.getSimpleNameToType(listCla.getSimpleName()));
                            arr.setItems(yapiBodyItem.toMap());
                            properties.put(field.getName(), arr.toMap());
                        } else {
                            // An object element recurses from index 0, passing the current generic
                            // chain along.
                            YapiBody y = getYapiBody(listCla, t, tNotes, 0);
                            arr.setItems(y.toMap());
                            properties.put(field.getName(), arr.toMap());
                        }
                    } else if ("Object".equals(field.getType().getSimpleName())) {
                        // An Object field is described only through its dataType class name; an
                        // empty dataType leaves the field out.
                        String dataType = annotation.dataType();
                        if (!Strings.isNullOrEmpty(dataType)) {
                            properties.put(field.getName(), getYapiBody(myUrlClassLoader.loadClass(dataType), null, desc, tI + 1).setDescription(desc).toMap());
                        }
                    } else {
                        // Any other class recurses on the field's declared type with the next
                        // generic index, and the field's description overrides the nested one.
                        properties.put(field.getName(), getYapiBody(field.getType(), t, tNotes, tI + 1).setDescription(desc).toMap());
                    }
                }
                yapiBodyDepth--;
            } else {
                // Base-type fields become scalar properties whose default is the annotation's
                // example.
                YapiBody property = new YapiBody();
                YapiBody.setSimpleNameToType(field.getType().getSimpleName(), property);
                property.setDescription(desc);
                if (annotation.required()) {
                    required.add(field.getName());
                }
                property.setDefault1(annotation.example());
                properties.put(field.getName(), property.toMap());
            }
        }
        // Wraps the collected properties and required names as one "object" schema; a class with
        // no annotated fields gives empty properties and required lists.
        YapiBody resBody = new YapiBody();
        resBody.setType("object");
        resBody.setProperties(properties);
        resBody.setRequired(required);
        return resBody;
    }
}
