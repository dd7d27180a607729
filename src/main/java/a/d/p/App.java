/*
 * Keeps state for the whole process. It opens two preference files, caches saved artworks in
 * memory, keeps a hint count, and reads the store-link cells once into a static list. getSvgData
 * and saveSvgData both go through the cache, so each name maps to one shared SvgData object that
 * callers change and then save again. onCreate must run before any getter, because it is what
 * opens both preference files.
 */
package a.d.p;

import a.d.p.o.Configs;
import a.d.p.o.SvgData;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: keeps each artwork's saved progress (one Gson JSON entry per artwork name in
 * the "svg" preferences) and the hint count, and loads the store-link cells from
 * assets/configs.json once.
 */
public class App extends Application {
    /**
     * Static, so it outlives every activity. It stays null if configs.json cannot be read.
     */
    public static ArrayList<Configs> configs;

    private final Gson gson = new Gson();
    // Read by the thumbnail and preview tasks off the main thread.
    private final ConcurrentHashMap<String, SvgData> cache = new ConcurrentHashMap<>();
    private SharedPreferences saves;
    private SharedPreferences settings;

    @Override
    public void onCreate() {
        super.onCreate();
        saves = getSharedPreferences("svg", MODE_PRIVATE);
        settings = getSharedPreferences("app", MODE_PRIVATE);
        if (configs == null) {
            try (Reader reader = new InputStreamReader(getAssets().open("configs.json"), "UTF-8")) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // Configs objects rather than maps.
                configs = gson.fromJson(reader, new TypeToken<ArrayList<Configs>>() {
                }.getType());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The saved data of an artwork, the same object while the app runs, or null when none.
     */
    public SvgData getSvgData(String name) {
        SvgData data = cache.get(name);
        if (data == null) {
            // On a miss it falls back to the stored JSON. An artwork never saved returns null and
            // nothing is cached, so a later save is still seen.
            String json = saves.getString(name, null);
            if (json == null)
                return null;
            data = gson.fromJson(json, SvgData.class);
            cache.put(name, data);
        }
        return data;
    }

    public void saveSvgData(SvgData data) {
        // The cache is updated first so readers see the new object at once. apply writes the JSON
        // without waiting for the disk.
        cache.put(data.getName(), data);
        saves.edit().putString(data.getName(), gson.toJson(data)).apply();
    }

    public String[] getAllSave() {
        // Every key in the svg preferences is an artwork name. The TreeSet sorts them, e.g.
        // design1/3.svg comes before design2/4.svg.
        Set<String> names = new TreeSet<>(saves.getAll().keySet());
        return names.toArray(new String[0]);
    }

    public int getHint() {
        // Returns 0 until a hint count has been stored.
        return settings.getInt("hint", 0);
    }

    public void setHint(int hint) {
        settings.edit().putInt("hint", hint).apply();
    }
}
