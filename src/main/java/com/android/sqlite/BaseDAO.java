package com.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.sqlite.annotation.Column;
import com.android.sqlite.annotation.Finder;
import com.android.sqlite.annotation.ID;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体T的表: 表名为类名, 列为@ID和@Column字段(int, long, boolean, float, double及其包装类, 其余按字符串),
 * 第一次使用时建表. 用匿名子类创建以取得T: new BaseDAO&lt;News&gt;(context, "test.db") {}
 */
public class BaseDAO<T> {
	// 同一个数据库文件共用一个SQLiteDatabase, 其他线程等待事务结束而不是报锁
	private static Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
	private Context context;
	private String dbName;
	private Class<T> clazz;
	private SQLiteDatabase db;
	private Field idField;
	private List<Field> columns = new ArrayList<Field>();
	private List<Field> finders = new ArrayList<Field>();
	private boolean recursion;// 保存和读取时是否跟随@Finder字段
	private boolean generateRecursion;// 建表时是否同时建@Finder字段实体的表
	private boolean tableCreated;

	public BaseDAO(Context context, String dbName) {
		this(context, dbName, null);
	}

	@SuppressWarnings("unchecked")
	public BaseDAO(Context context, String dbName, Class<T> clazz) {
		if (clazz == null) {
			clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}
		this.context = context;
		this.dbName = dbName;
		this.clazz = clazz;
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(ID.class)) {
					idField = field;
					columns.add(field);
				} else if (field.isAnnotationPresent(Column.class)) {
					columns.add(field);
				} else if (field.isAnnotationPresent(Finder.class)) {
					finders.add(field);
				} else {
					continue;
				}
				field.setAccessible(true);
			}
		}
		db = open(context, dbName);
	}

	private static synchronized SQLiteDatabase open(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		SQLiteDatabase db = databases.get(path);
		if (db == null || !db.isOpen()) {
			db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			databases.put(path, db);
		}
		return db;
	}

	private void createTable() {
		if (tableCreated) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (");
		for (Field field : columns) {
			sql.append(field.getName()).append(' ').append(type(field.getType()));
			sql.append(field == idField ? " PRIMARY KEY," : ",");
		}
		sql.setCharAt(sql.length() - 1, ')');
		db.execSQL(sql.toString());
		if (generateRecursion) {
			for (Field field : finders) {
				BaseDAO<?> dao = finderDAO(field);
				if (dao != null) {
					dao.createTable();
				}
			}
		}
		tableCreated = true;
	}

	private static String type(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	/**
	 * @Finder字段E的表, E不是实体(没有@ID字段, 如String)时为null, 不跟随
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseDAO<?> finderDAO(Field field) {
		Type type = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
		if (!(type instanceof Class)) {
			return null;
		}
		BaseDAO<?> dao = new BaseDAO(context, dbName, (Class) type);
		return dao.idField == null ? null : dao;
	}

	/**
	 * 逐行插入, 已有相同@ID的行则替换
	 */
	public void saveOrUpdate(List<T> list) {
		createTable();
		try {
			for (T item : list) {
				ContentValues values = new ContentValues();
				for (Field field : columns) {
					Object value = field.get(item);
					if (value == null) {
						values.putNull(field.getName());
					} else if (value instanceof Boolean) {
						values.put(field.getName(), (Boolean) value ? 1 : 0);
					} else if (value instanceof Integer || value instanceof Long) {
						values.put(field.getName(), ((Number) value).longValue());
					} else if (value instanceof Float || value instanceof Double) {
						values.put(field.getName(), ((Number) value).doubleValue());
					} else {
						values.put(field.getName(), value.toString());
					}
				}
				db.insertWithOnConflict(clazz.getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
				if (recursion) {
					for (Field field : finders) {
						FinderLazyLoader<?> loader = (FinderLazyLoader<?>) field.get(item);
						if (loader != null) {
							loader.save();
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 按@ID排序的第page页(从1开始)
	 */
	public List<T> findPage(int page, int pageSize) {
		return find("SELECT * FROM " + clazz.getSimpleName() + " ORDER BY " + idField.getName() + " LIMIT ? OFFSET ?",
				String.valueOf(pageSize), String.valueOf((page - 1) * pageSize));
	}

	List<T> findBy(String column, String value) {
		return find("SELECT * FROM " + clazz.getSimpleName() + " WHERE " + column + " = ? ORDER BY " + idField.getName(),
				value);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<T> find(String sql, String... args) {
		createTable();
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				T item = clazz.getDeclaredConstructor().newInstance();
				for (Field field : columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (!cursor.isNull(index)) {
						field.set(item, get(cursor, index, field.getType()));
					}
				}
				if (recursion) {
					for (Field field : finders) {
						BaseDAO<?> dao = finderDAO(field);
						if (dao != null) {
							Finder finder = field.getAnnotation(Finder.class);
							String value = cursor.getString(cursor.getColumnIndexOrThrow(finder.column()));
							field.set(item, new FinderLazyLoader(dao, finder.targetColumn(), value));
						}
					}
				}
				list.add(item);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static Object get(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getString(index);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	/**
	 * 标记成功并结束事务
	 */
	public void endTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void setRecursion(boolean recursion) {
		this.recursion = recursion;
	}

	public void setGenerateRecursion(boolean generateRecursion) {
		this.generateRecursion = generateRecursion;
	}
}
