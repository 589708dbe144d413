/*
 * Wraps each object as an object with CLASSNAME, its runtime class name, and INSTANCE, its
 * serialized form, so that Gson can rebuild the concrete class from JSON that only declares an
 * abstract type. Both writing and reading must go through this adapter, since deserialize expects
 * that wrapper.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for a field declared with an abstract type: writes the object's class name beside
 * the object, and reads the object back as that class.
 */
public class AbstractClassAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {
    private static final String CLASS_NAME = "CLASSNAME";
    private static final String INSTANCE = "INSTANCE";

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty(CLASS_NAME, src.getClass().getName());
        // The runtime class is used instead of typeOfSrc so the concrete class's own fields are
        // written.
        json.add(INSTANCE, context.serialize(src, src.getClass()));
        return json;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        // The wrapper must carry CLASSNAME; a name that cannot be loaded is reported as a
        // JsonParseException.
        String className = object.get(CLASS_NAME).getAsString();
        try {
            return context.deserialize(object.get(INSTANCE), Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
}
