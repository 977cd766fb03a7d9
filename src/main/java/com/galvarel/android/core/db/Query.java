/*
 * Builds query parts for DataAccess. The setters return this so calls can be chained, and each
 * getter returns null for a part that was not set.
 */
package com.galvarel.android.core.db;

import java.util.ArrayList;

/**
 * Kondisi query untuk {@link DataAccess}: kolom, where, group by dan urutan. Yang tidak diisi bernilai null.
 * Beberapa addWhere digabung dengan AND.
 */
public class Query {
	private boolean distinct = false;
	private ArrayList<String> select = new ArrayList<String>();
	private String where;
	private String groupBy;
	private String having;
	private String orderBy;
	private String limit;

	public Query addWhere(String kondisi) {
		where = (where == null) ? kondisi : "(" + where + ") AND (" + kondisi + ")";
		return this;
	}

	public Query addSelect(String kolom) {
		select.add(kolom);
		return this;
	}

	public Query setGroupBy(String groupBy) {
		this.groupBy = groupBy;
		return this;
	}

	public Query setOrderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public boolean getDistinct() {
		return distinct;
	}

	public String[] getSelect() {
		// Returns null rather than an empty array when no column was added.
		return select.isEmpty() ? null : select.toArray(new String[select.size()]);
	}

	public String getWhere() {
		return where;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public String getHaving() {
		return having;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public String getLimit() {
		return limit;
	}
}
