/*
 * Maps beans to SQL statements and runs them through Spring's named-parameter JDBC template. Each
 * operation builds a fresh ORMParser from the bean's runtime class and asks it for the statement
 * text and the named-value map. The caller's extra SQL, if any, is appended after a single space,
 * and the parser's map then binds the statement. The template must be injected or set before any
 * call.
 */
package net.dorrovel.cloudy.db.simpleORM.repository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dorrovel.cloudy.common.CommonUtils;
import net.dorrovel.cloudy.db.simpleORM.parse.ORMParser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class BaseDAO<T> {
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public NamedParameterJdbcTemplate getTmpl() {
		return namedParameterJdbcTemplate;
	}

	public void setNamedParameterJdbcTemplate(NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
		this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
	}

	/**
	 * Returns the first generated key as an int, so the insert must produce a numeric generated
	 * key.
	 */
	public int insert(T bean) {
		ORMParser<T> parser = new ORMParser<T>(bean.getClass());

		String insertSql = parser.getInsertSql(bean, false);
		KeyHolder keyHolder = new GeneratedKeyHolder();
		namedParameterJdbcTemplate.update(insertSql, new MapSqlParameterSource(
				parser.getValueMap(bean, false)), keyHolder);

		return keyHolder.getKey().intValue();
	}
	
	/**
	 * Stops early when CommonUtils.first yields null for the list. Otherwise it builds the
	 * statement from the first bean only, so every bean in the list runs against that same SQL.
	 */
	public void batchAdd(List<T> beans) {
		T first = CommonUtils.first(beans);
		if (first == null) {
			return;
		}
		ORMParser<T> parser = new ORMParser<T>(first.getClass());

		String insertSql = parser.getInsertSql(first, true);
		// Holds one value map per bean, in list order, matching the order batchUpdate receives
		// them.
		Map<String, Object>[] params = new HashMap[beans.size()];
		int i = 0;
		for (T bean : beans) {
			params[i++] = parser.getValueMap(bean, true);
		}
		namedParameterJdbcTemplate.batchUpdate(insertSql, params);
	}

	/**
	 * Any named parameters in extendSQL must be keys in the bean's value map, because only that
	 * map is bound.
	 */
	public int delete(T bean, String extendSQL) {
		ORMParser<T> parser = new ORMParser<T>(bean.getClass());

		String deleteSql = parser.getDeleteSql(bean) + " " + extendSQL;
		return namedParameterJdbcTemplate.update(deleteSql,
				parser.getValueMap(bean));
	}

	public int delete(T bean) {
		return delete(bean, "");
	}

	public int update(T bean) {
		return update(bean, "");
	}

	public int update(T bean, String extendSql) {
		ORMParser<T> parser = new ORMParser<T>(bean.getClass());

		String updateSql = parser.getUpdateSql(bean) + " " + extendSql;
		return namedParameterJdbcTemplate.update(updateSql,
				parser.getValueMap(bean));
	}

	/**
	 * The condition text follows the parser's select SQL, and rows are mapped back by the parser's
	 * row mapper.
	 */
	public List<T> select(T bean, String condition) {
		ORMParser<T> parser = new ORMParser<T>(bean.getClass());
		String selectSql = parser.getSelectSql(bean) + " " + condition;
		return namedParameterJdbcTemplate.query(selectSql,
				parser.getValueMap(bean), parser.getRowMapper());
	}

	public List<T> select(T bean) {
		return select(bean, "");
	}
	
	public int getCount(T bean,String extendSql){
		ORMParser<T> parser = new ORMParser<T>(bean.getClass());
		String selectSql = parser.getSelectCountSql(bean) + " " + extendSql;
		return namedParameterJdbcTemplate.queryForInt(selectSql,
				parser.getValueMap(bean));
	}
	
	public int getCount(T bean) {
		return getCount(bean, "");
	}

	/**
	 * Runs the full select and keeps only the first row through CommonUtils.first.
	 */
	public T selectOne(T bean, String condition) {
		List<T> list = select(bean, condition);
		return CommonUtils.first(list);
	}

	public T selectOne(T bean) {
		return selectOne(bean, "");
	}

	public ORMParser<T> getORMParser(Class<T> clz) {
		return new ORMParser<T>(clz);
	}


}
