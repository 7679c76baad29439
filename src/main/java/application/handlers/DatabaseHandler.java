/*
 * Keeps resources in a local SQLite file through one shared helper. init must run for a class
 * before that class is read or written, because the framework onCreate builds nothing; every table
 * is made there from the class's fields, collected up to Object. Writes go through each resource's
 * own JSON form. Reads turn each row back into JSON and fill a fresh clone of a template resource,
 * so both directions use the server's field names.
 */
package application.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import application.resources.BaseResource;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The local SQLite store: one table per resource class, named after the class, with a text column
 * for each of its fields and "id" as the key.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHandler";

    private static DatabaseHandler instance;

    private DatabaseHandler(Context context) {
        // The application context is kept so the shared helper does not hold on to an activity;
        // the file is local.db at schema version 1.
        super(context.getApplicationContext(), "local.db", null, 1);
    }

    public static synchronized DatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHandler(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the table of each class that has none yet.
     */
    public void init(List<Class> classes) {
        SQLiteDatabase db = getWritableDatabase();
        for (Class c : classes) {
            // id comes first as the key and is skipped among the fields; e.g. User yields a table
            // named User with id plus email_id, password, key, session_id, user_type and name as
            // TEXT columns.
            StringBuilder columns = new StringBuilder("id TEXT PRIMARY KEY");
            for (String column : getColumns(c)) {
                if (!"id".equals(column)) {
                    columns.append(", ").append(column).append(" TEXT");
                }
            }
            // A table that already exists is left as it is, even when its class has gained fields
            // since.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (" + columns + ")");
        }
    }

    public List<BaseResource> getAll(BaseResource resource) {
        // A null selection returns every row of the table.
        return query(resource, null);
    }

    /**
     * Rows of the resource's table that match the where text, e.g. "id='1'".
     */
    public List<BaseResource> getByExpression(BaseResource resource, String where) {
        return query(resource, where);
    }

    /**
     * Inserts the resource, or replaces the row that has its id.
     */
    public void addOrUpdate(BaseResource resource) {
        try {
            JSONObject json = resource.convert2JSONObject();
            ContentValues values = new ContentValues();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            // Every value is stored as text. CONFLICT_REPLACE deletes any old row with the same id
            // and inserts this one, so a field that is null now leaves its column NULL instead of
            // keeping the stored value.
            getWritableDatabase().insertWithOnConflict(resource.getClass().getSimpleName(), null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // Failures are only logged; the caller gets no sign that nothing was written.
            Log.e(TAG, "addOrUpdate", e);
        }
    }

    public void deleteAll(Class resourceClass) {
        getWritableDatabase().delete(resourceClass.getSimpleName(), null, null);
    }

    private List<BaseResource> query(BaseResource resource, String where) {
        List<BaseResource> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(resource.getClass().getSimpleName(), null,
                where, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // NULL columns are left out of the JSON, so the clone keeps its own defaults
                    // for those fields.
                    if (!cursor.isNull(i)) {
                        json.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                // A fresh clone per row keeps the results from sharing one object.
                BaseResource r = resource.getClone();
                r.convertJSONObject2Resource(json);
                list.add(r);
            }
        } catch (Exception e) {
            // On an error, the rows read so far are still returned.
            Log.e(TAG, "query", e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static List<String> getColumns(Class c) {
        List<String> columns = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped; e.g. C4tObject yields its own fields first, then id
                // and name from BaseResource.
                if (!Modifier.isStatic(field.getModifiers())) {
                    columns.add(field.getName());
                }
            }
        }
        return columns;
    }
}
