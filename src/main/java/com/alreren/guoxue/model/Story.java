/*
 * A story item from a list answer, filled by Gson through its field names id, classid, title and
 * audio; parseList turns a whole answer into the list that both story screens index by row
 * position.
 */
package com.alreren.guoxue.model;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Story {
    private String id;
    private String classid;
    private String title;
    private String audio;

    public String getId() {
        return id;
    }

    public String getClassid() {
        return classid;
    }

    public String getTitle() {
        return title;
    }

    public String getAudio() {
        return audio;
    }

    /**
     * The stories in the "data" array of a story list answer.
     */
    public static List<Story> parseList(String result) {
        // Gson binds JSON keys to field names, so renaming a field silently leaves it null; an
        // answer that is not a JSON object throws, and one without data yields null rather than an
        // empty list.
        return new Gson().fromJson(JsonParser.parseString(result).getAsJsonObject().get("data"),
                new TypeToken<List<Story>>() {
                }.getType());
    }
}
