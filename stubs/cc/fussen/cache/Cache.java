// Stand-in for the cc.fussen cache library (not served): keeps each value as JSON in SharedPreferences.
package cc.fussen.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class Cache {

    private static final Gson GSON = new Gson();
    private final SharedPreferences prefs;

    private Cache(Context context) {
        prefs = context.getSharedPreferences("fussen_cache", Context.MODE_PRIVATE);
    }

    public static Cache with(Context context) {
        return new Cache(context);
    }

    public <D> void saveCache(String key, D value) {
        if (value == null) {
            remove(key);
        } else {
            prefs.edit().putString(key, GSON.toJson(value)).apply();
        }
    }

    public <D> D getCache(String key, Class<D> clazz) {
        String json = prefs.getString(key, null);
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    public <D> List<D> getCacheList(String key, Class<D> clazz) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        List<D> list = new ArrayList<>();
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
