/*
 * Stand-in for afinal's net.tsz.afinal.FinalDb (not served by any registry): the members the app
 * calls, over SQLite. One table per entity class (named as afinal names it: the class name with
 * '.' as '_'), an integer "id" autoincrement key and one TEXT column per String field.
 * save() binds values as parameters; where/orderBy clauses are the callers' own.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context context, String dbName, boolean isDebug) {
		// isDebug is ignored here, while afinal logs each SQL statement when it is true.
		return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) {
		String table = table(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				values.put(f.getName(), v == null ? null : v.toString());
			}
			long id = db.insert(table, null, values);
			Field idField = entity.getClass().getDeclaredField("id");
			idField.setAccessible(true);
			idField.setInt(entity, (int) id);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		List<T> list = new ArrayList<T>();
		try (Cursor c = db.query(table(clazz), null, strWhere, null, null, null, orderBy)) {
			while (c.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				Field idField = clazz.getDeclaredField("id");
				idField.setAccessible(true);
				idField.setInt(entity, c.getInt(c.getColumnIndexOrThrow("id")));
				for (Field f : columns(clazz))
					f.set(entity, c.getString(c.getColumnIndexOrThrow(f.getName())));
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete(table(clazz), strWhere, null);
	}

	/** The table of the class, created on first use. */
	private String table(Class<?> clazz) {
		String name = clazz.getName().replace('.', '_');
		if (tables.add(name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(clazz))
				sql.append(", ").append(f.getName()).append(" TEXT");
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	/** The String fields of the class, the table's columns besides id. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			// Only String fields become columns here, while afinal also stores int, long, boolean
			// and Date fields.
			if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
