package com.snappydb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for SnappyDB's DB (the native store can't load on the JVM): keeps one Gson file per key
 * in a folder, so stored objects survive a restart of the process. Each file records the value's
 * class, and a collection records the class of every element, so a list read back as a plain
 * ArrayList still holds the model objects that were put.
 */
public class DB {

    private static final String TYPE = "type";
    private static final String VALUE = "value";
    private static final String ITEMS = "items";

    private final File folder;
    private final Gson gson = new Gson();

    DB(File folder) throws SnappydbException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("Can't create the store folder " + folder);
        }
        this.folder = folder;
    }

    public synchronized void put(String key, Object value) throws SnappydbException {
        if (value == null) {
            throw new SnappydbException("Can't store a null value under " + key);
        }
        File file = fileFor(key);
        File temp = new File(folder, file.getName() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            // SnappyDB serializes values with Kryo into its native store, whereas this stub writes
            // them as Gson JSON, so a stored object comes back only as far as Gson can rebuild it.
            gson.toJson(encode(value), writer);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            throw new SnappydbException("Can't write key " + key, e);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new SnappydbException("Can't write key " + key);
        }
    }

    public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
        File file = fileFor(key);
        if (!file.isFile()) {
            throw new SnappydbException("Key " + key + " not found");
        }
        Object value;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            value = decode(JsonParser.parseReader(reader));
        } catch (IOException | RuntimeException | ReflectiveOperationException e) {
            throw new SnappydbException("Can't read key " + key, e);
        }
        if (!className.isInstance(value)) {
            throw new SnappydbException("Key " + key + " holds a " + value.getClass().getName()
                    + ", not a " + className.getName());
        }
        return className.cast(value);
    }

    public synchronized boolean exists(String key) throws SnappydbException {
        return fileFor(key).isFile();
    }

    public synchronized void del(String key) throws SnappydbException {
        File file = fileFor(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Can't delete key " + key);
        }
    }

    private File fileFor(String key) throws SnappydbException {
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("The key must not be empty");
        }
        try {
            return new File(folder, URLEncoder.encode(key, "UTF-8") + ".json");
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException("Can't encode key " + key, e);
        }
    }

    private JsonElement encode(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject json = new JsonObject();
        json.addProperty(TYPE, value.getClass().getName());
        if (value instanceof Collection) {
            JsonArray items = new JsonArray();
            for (Object item : (Collection<?>) value) {
                items.add(encode(item));
            }
            json.add(ITEMS, items);
        } else {
            json.add(VALUE, gson.toJsonTree(value));
        }
        return json;
    }

    private Object decode(JsonElement json) throws ReflectiveOperationException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        Class<?> type = Class.forName(object.get(TYPE).getAsString());
        if (object.has(ITEMS)) {
            Collection<Object> collection = newCollection(type);
            for (JsonElement item : object.getAsJsonArray(ITEMS)) {
                collection.add(decode(item));
            }
            return collection;
        }
        return gson.fromJson(object.get(VALUE), type);
    }

    /**
     * Collections without a public no-arg constructor (such as Arrays.asList's) come back as an
     * ArrayList, or a LinkedHashSet for sets.
     */
    @SuppressWarnings("unchecked")
    private Collection<Object> newCollection(Class<?> type) throws ReflectiveOperationException {
        try {
            return (Collection<Object>) type.getConstructor().newInstance();
        } catch (NoSuchMethodException | IllegalAccessException e) {
            return Set.class.isAssignableFrom(type) ? new LinkedHashSet<>() : new ArrayList<>();
        }
    }
}
