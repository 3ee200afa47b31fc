package com.android.sqlite;

import java.util.List;

/**
 * @Finder字段的行, 第一次get()时才读取
 */
public class FinderLazyLoader<T> {
	private BaseDAO<T> dao;
	private String column;
	private String value;
	private List<T> datas;

	public FinderLazyLoader(BaseDAO<T> dao, String column, String value) {
		this.dao = dao;
		this.column = column;
		this.value = value;
	}

	public List<T> get() {
		if (datas == null) {
			datas = dao.findBy(column, value);
		}
		return datas;
	}

	/**
	 * 保存已读取的行
	 */
	void save() {
		if (datas != null) {
			dao.saveOrUpdate(datas);
		}
	}
}
