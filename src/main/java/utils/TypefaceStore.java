/*
 * Stores named lists of strings in the app's default SharedPreferences, each list under its own
 * key as the text of a JSON array. putList writes a list and getList reads it back in the same
 * order, so a list survives restarts.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class TypefaceStore {
    private final SharedPreferences prefs;

    public TypefaceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Each call gives a new list, empty when nothing is stored, so callers may clear their own.
    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array. A stored value that is not a JSON array makes
            // the constructor throw before any item is added, so the result is logged and the list
            // comes back empty.
            JSONArray stored = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < stored.length(); i++)
                list.add(stored.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // The list is kept in order, as a JSON array.
    public void putList(String key, ArrayList<String> list) {
        // apply writes to disk in the background, but a getList on the same preferences sees the
        // new value at once.
        prefs.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
