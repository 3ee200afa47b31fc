package com.android.thread.example;

import com.android.sqlite.annotation.Column;
import com.android.sqlite.annotation.ID;

import java.io.Serializable;

/**
 * 示例实体, 由BaseDAO保存到表News
 */
public class News implements Serializable {
	private static final long serialVersionUID = 1L;
	@ID
	public int id;
	@Column
	public String bid;
	@Column
	public String name;
	@Column
	public String sex;
	@Column
	public boolean isRead;

	// BaseDAO读取时使用
	public News() {
	}

	public News(int id, String bid, String name, String sex, boolean isRead) {
		this.id = id;
		this.bid = bid;
		this.name = name;
		this.sex = sex;
		this.isRead = isRead;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "News [id=" + id + ", bid=" + bid + ", name=" + name + ", sex=" + sex + ", isRead=" + isRead + "]";
	}
}
