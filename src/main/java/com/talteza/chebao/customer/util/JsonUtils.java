/*
 * Converts between JSON text and Java objects with one static Jackson 1.x ObjectMapper shared by
 * all methods, plus an org.json lookup for single string values. Each method first turns off
 * FAIL_ON_UNKNOWN_PROPERTIES on that mapper, so JSON fields with no matching property are skipped
 * instead of failing. Read and write failures are logged through LogUtil and never thrown; the
 * method returns null, except getJsonString, which returns an empty string. fromJsonList and
 * fromJsonPage rely on buildJavaType to keep the element class that a plain Class argument would
 * lose.
 */
package com.talteza.chebao.customer.util;

import android.text.TextUtils;

import com.talteza.chebao.customer.dto.Page;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.json.JSONObject;

public class JsonUtils {
    private static final ObjectMapper mapper;
    private static String tag;

    static {
        JsonUtils.tag = "JsonUtils";
        mapper = new ObjectMapper();
    }

    /**
     * Empty or null json gives null without any parsing, and so does any parse or mapping error;
     * for example, fromJson("{bad", Foo.class) logs a JsonParseException and returns null.
     */
    public static <T> T fromJson(final String json, final Class<T> classOfT) {
        T obj = null;
        JsonUtils.mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        if (!TextUtils.isEmpty(json)) {
            try {
                obj = JsonUtils.mapper.readValue(json, classOfT);
            } catch (JsonParseException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "JsonParseException : " + e);
            } catch (JsonMappingException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "JsonMappingException : " + e);
            } catch (IOException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "IOException : " + e);
            }
        }
        return obj;
    }

    /**
     * Serializes through a JsonGenerator over a StringWriter; gen.close() flushes the generator,
     * so out holds the full text before toString. A null object, or any failure while writing,
     * gives null.
     */
    public static <T> String toJson(final T object) {
        String json = null;
        JsonUtils.mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        if (object != null) {
            final StringWriter out = new StringWriter();
            try {
                final JsonGenerator gen = new JsonFactory().createJsonGenerator(out);
                JsonUtils.mapper.writeValue(gen, object);
                gen.close();
                json = out.toString();
            } catch (JsonGenerationException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "JsonGenerationException : " + e);
            } catch (JsonMappingException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "JsonMappingException : " + e);
            } catch (IOException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "IOException : " + e);
            }
        }
        return json;
    }

    /**
     * Uses org.json, not the shared mapper. Null or empty json gives null, while a missing key or
     * bad JSON leaves the initial "", so the two cases can be told apart. getString also turns
     * non-string values into text: for {"a":1}, key "a" gives "1".
     */
    public static String getJsonString(final String json, final String key) {
        JsonUtils.mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        String value = "";
        if (TextUtils.isEmpty(json)) {
            value = null;
        } else {
            try {
                value = new JSONObject(json).getString(key);
            } catch (Exception e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "IOException : " + e);
            }
        }
        return value;
    }

    /**
     * Builds a generic type such as ArrayList<Foo> from ArrayList.class and Foo.class; without it,
     * Jackson would bind the elements as maps instead of Foo.
     */
    public static JavaType buildJavaType(final Class<?> collectionType,
            final Class<?>... parametric) {
        JsonUtils.mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        return JsonUtils.mapper.getTypeFactory().constructParametricType(collectionType, parametric);
    }

    /**
     * Reads a JSON array into an ArrayList of elementType. An empty string or any failure gives
     * null, while "[]" gives an empty list.
     */
    public static <T> List<T> fromJsonList(final String json,
            final Class<T> elementType) {
        List<T> result = null;
        JsonUtils.mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        if (!TextUtils.isEmpty(json)) {
            final JavaType javaType = buildJavaType(ArrayList.class, elementType);
            try {
                result = JsonUtils.mapper.readValue(json, javaType);
            } catch (JsonParseException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "JsonParseException : " + e);
                result = null;
            } catch (JsonMappingException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "JsonMappingException : " + e);
                result = null;
            } catch (IOException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "IOException : " + e);
                result = null;
            }
        }
        return result;
    }

    /**
     * Binds a JSON object onto Page's setters with items typed as elementType; for example,
     * {"num":1,"items":[...]} fills num and items. Unknown fields are ignored, and a missing field
     * keeps Page's default.
     */
    public static <T> Page<T> fromJsonPage(final String json,
            final Class<T> elementType) {
        Page<T> page = null;
        JsonUtils.mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        if (!TextUtils.isEmpty(json)) {
            final JavaType javaType = buildJavaType(Page.class, elementType);
            try {
                page = JsonUtils.mapper.readValue(json, javaType);
            } catch (JsonParseException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "JsonParseException : " + e);
                page = null;
            } catch (JsonMappingException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "JsonMappingException : " + e);
                page = null;
            } catch (IOException e) {
                LogUtil.logErrorMessage(JsonUtils.tag,
                        "IOException : " + e);
                page = null;
            }
        }
        return page;
    }
}
