/*
 * Keeps the last server copy of form groups and links in two SQLite tables. Each save replaces a
 * table's entire content inside one transaction, and the reads return rows sorted in a direction
 * that is limited to ASC or DESC. The schema is at version 1 and onUpgrade does nothing, so a
 * change to the tables would need a new database version and upgrade code.
 */
package com.solrinix.genesis_core.control;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrinix.genesis_core.model.GENFORMGROUP;
import com.solrinix.genesis_core.model.GENFORMURL;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the form groups and their links that the server last sent.
 */
public class LOCAL_DB extends SQLiteOpenHelper
{
    public LOCAL_DB(Context context) { super(context, "genesis_core.db", null, 1); }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The column is called GRP because GROUP is a reserved word in SQL.
        db.execSQL("CREATE TABLE FORMGROUP (GRP TEXT, NAME TEXT)");
        db.execSQL("CREATE TABLE FORMURL (GRP TEXT, TITLE TEXT, DESCRIPTION TEXT, URL TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * The groups by name, "ASC" or "DESC"; an empty group code means all of them.
     */
    public List<GENFORMGROUP> getMRJFormGroups(String group, String order)
    {
        List<GENFORMGROUP> lst = new ArrayList<>();
        // The group is bound twice. When it is "", the first test matches every row; when it is
        // "HR", only rows with GRP='HR' match. The sort direction cannot be a bound parameter, so
        // direction() limits the text added to the query to "ASC" or "DESC".
        try (Cursor c = getReadableDatabase().rawQuery("SELECT GRP, NAME FROM FORMGROUP WHERE ?='' OR GRP=? ORDER BY NAME " + direction(order), new String[]{group, group}))
        {
            while (c.moveToNext())
            {
                GENFORMGROUP item = new GENFORMGROUP();
                item.GROUP = c.getString(0);
                item.NAME = c.getString(1);
                lst.add(item);
            }
        }
        return lst;
    }

    /**
     * The group's links by title, "ASC" or "DESC".
     */
    public List<GENFORMURL> getMRJFormLinks(String group, String order)
    {
        List<GENFORMURL> lst = new ArrayList<>();
        // There is no empty-means-all case here: an empty group only matches rows whose GRP is
        // empty.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT GRP, TITLE, DESCRIPTION, URL FROM FORMURL WHERE GRP=? ORDER BY TITLE " + direction(order), new String[]{group}))
        {
            while (c.moveToNext())
            {
                GENFORMURL item = new GENFORMURL();
                item.GROUP = c.getString(0);
                item.TITLE = c.getString(1);
                item.DESCRIPTION = c.getString(2);
                item.URL = c.getString(3);
                lst.add(item);
            }
        }
        return lst;
    }

    public void saveMRJFormGroups(List<GENFORMGROUP> lst)
    {
        List<Object[]> rows = new ArrayList<>();
        // The values follow the column order of the table, which the position-only INSERT relies
        // on.
        for (GENFORMGROUP item : lst) rows.add(new Object[]{item.GROUP, item.NAME});
        replace("FORMGROUP", "INSERT INTO FORMGROUP VALUES (?,?)", rows);
    }

    public void saveMRJFormLinks(List<GENFORMURL> lst)
    {
        List<Object[]> rows = new ArrayList<>();
        for (GENFORMURL item : lst) rows.add(new Object[]{item.GROUP, item.TITLE, item.DESCRIPTION, item.URL});
        replace("FORMURL", "INSERT INTO FORMURL VALUES (?,?,?,?)", rows);
    }

    /**
     * Delete and inserts run as one unit. If an insert throws, endTransaction runs without
     * setTransactionSuccessful and rolls back, so the old rows survive. An empty list leaves the
     * table empty.
     */
    private void replace(String table, String insert, List<Object[]> rows)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try
        {
            db.delete(table, null, null);
            for (Object[] row : rows) db.execSQL(insert, row);
            db.setTransactionSuccessful();
        } finally { db.endTransaction(); }
    }

    /**
     * Calling equalsIgnoreCase on the literal makes a null order fall back to "ASC", like any
     * other value.
     */
    private static String direction(String order) { return "DESC".equalsIgnoreCase(order) ? "DESC" : "ASC"; }
}
