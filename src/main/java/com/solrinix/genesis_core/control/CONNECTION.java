/*
 * Fetches JSON arrays from the forms server for one APPID, turns each object into a model object
 * and hands the whole list to LOCAL_DB, which replaces the matching table. Both calls go through
 * get, which sends a plain GET request and parses the full response body. A network error, a
 * non-array body or an object missing a key throws before the database is touched, so the stored
 * copy stays as it was. Groups are returned re-read from the database, sorted by name, while links
 * come back in the order the server sent them.
 */
package com.solrinix.genesis_core.control;

import com.solrinix.genesis_core.model.GENFORMGROUP;
import com.solrinix.genesis_core.model.GENFORMURL;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Asks the forms server for this APPID's groups and links and stores what it sends in the local database.
 */
public class CONNECTION
{
    /**
     * The call name is appended directly to this value, so any path separator must already be part
     * of it.
     */
    private final String server;
    private final String APPID;
    private final LOCAL_DB db;

    public CONNECTION(String server, String APPID, LOCAL_DB db)
    {
        this.server = server;
        this.APPID = APPID;
        this.db = db;
    }

    /**
     * Replaces the stored groups with the server's and returns them by name.
     */
    public List<GENFORMGROUP> GetMRJFormGroups() throws Exception
    {
        JSONArray arr = get("GetMRJFormGroups");
        List<GENFORMGROUP> lst = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++)
        {
            JSONObject o = arr.getJSONObject(i);
            GENFORMGROUP item = new GENFORMGROUP();
            // getString throws when the key is absent, which aborts the whole call before anything
            // is saved.
            item.GROUP = o.getString("GROUP");
            item.NAME = o.getString("NAME");
            lst.add(item);
        }
        db.saveMRJFormGroups(lst);
        // Reading back with an empty group code and "ASC" returns every stored group sorted by
        // NAME, so the result can differ in order from the server's array.
        return db.getMRJFormGroups("", "ASC");
    }

    /**
     * Replaces the stored links with the server's and returns them.
     */
    public List<GENFORMURL> GetMRJFormURLS() throws Exception
    {
        JSONArray arr = get("GetMRJFormURLS");
        List<GENFORMURL> lst = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++)
        {
            JSONObject o = arr.getJSONObject(i);
            GENFORMURL item = new GENFORMURL();
            item.GROUP = o.getString("GROUP");
            item.TITLE = o.getString("TITLE");
            item.DESCRIPTION = o.getString("DESCRIPTION");
            item.URL = o.getString("URL");
            lst.add(item);
        }
        db.saveMRJFormLinks(lst);
        // Unlike the groups, the parsed list is returned as is, in server order.
        return lst;
    }

    private JSONArray get(String call) throws Exception
    {
        // APPID is URL-encoded, so characters such as spaces or '&' cannot break the query string.
        HttpURLConnection http = (HttpURLConnection) new URL(server + call + "?APPID=" + URLEncoder.encode(APPID, "UTF-8")).openConnection();
        try (InputStream in = http.getInputStream(); Scanner text = new Scanner(in, "UTF-8"))
        {
            // With "\\A" as the delimiter, next() returns the whole stream as a single token. An
            // empty body makes next() throw.
            return new JSONArray(text.useDelimiter("\\A").next());
        } finally { http.disconnect(); }
    }
}
