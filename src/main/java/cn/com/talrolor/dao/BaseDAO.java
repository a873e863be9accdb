/*
 * Shared JDBC helpers for DAO subclasses: a multi-row insert that builds placeholder SQL from a
 * list of rows and returns the generated ids, SQL literal formatting, and date formatting with the
 * yyyy-MM-dd HH:mm:ss pattern. It also closes a statement and then its connection.
 */
package cn.com.talrolor.dao;

import cn.com.talrolor.utils.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseDAO {

	protected static final Logger logger = LoggerFactory.getLogger(BaseDAO.class);
	//日期格式
	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
	// 缓存5分钟
	protected static int CACHE_FIVE_MIN = 5 * 60;

	/**
	 * Each close has its own try, so a failed statement close still lets the connection close.
	 */
	void closeConnection(Connection connection, PreparedStatement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Skips the insert for a null or empty list and discards the generated ids; the result is true
	 * either way.
	 */
	public static <T> Boolean batchInsertIs(List<T> parameters, String batchInsert) {
		if(null != parameters && !parameters.isEmpty()) {
			batchInsert(parameters, batchInsert);
		}
		return true;
	}
	/**
	 * 批量插入
	 *
	 * batchInsert = "insert into xxx (xx,xxx,xxx)  values",
	 * @param parameters
	 * @return
	 */
	public static <T> List<Integer>  batchInsert(List<T> parameters, String batchInsert) {

		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		List<Integer> listId = new ArrayList<>();
		StringBuilder sql = new StringBuilder(batchInsert);
		StringBuilder singleBuilder = new StringBuilder();
		singleBuilder.append("(");
		List<Object> batchValues = new ArrayList<>();
		List<Object> singleValues = new ArrayList<>();
		// Each List element becomes a row of its own, and all other elements share one row. E.g.
		// [[1,"x"],[2,"y"]] after "insert into t (a,b) values" gives "values( ?,? ),( ?,? ),"
		// bound to 1,"x",2,"y".
		for (T parameter : parameters) {
			if (parameter instanceof List) {
				StringBuilder batchBuilder = new StringBuilder();
				batchBuilder.append("( ");
				for (Object item : (List) parameter) {
					batchBuilder.append("?,");
					batchValues.add(item);
				}
				String batch = batchBuilder.substring(0,batchBuilder.length() - 1).concat(" ),");
				sql.append(batch);
			} else {
				singleBuilder.append("?,");
				singleValues.add(parameter);
			}
		}
		// Removes the trailing comma. With no plain elements it removes the "(" instead, which
		// leaves an empty string.
		String single = singleBuilder.substring(0,singleBuilder.length() - 1);
		List<Object> values;
		// 没有单行值且已拼接多行时，去掉末尾逗号
		if(single.isEmpty() && sql.length() > batchInsert.length()) {
			batchInsert = sql.substring(0,sql.length() - 1);
			values = batchValues;
		}else {
			// The plain elements form one more row after any List rows.
			batchInsert = sql + single.concat(")");
			values = batchValues;
			// The plain row is placed last in the SQL, so its values must follow the List values:
			// [[1,2],3] gives "( ?,? ),(?)" bound to 1,2,3.
			values.addAll(singleValues);
		}
		try {
			conn = DbUtil.getConnection();
			stmt = conn.prepareStatement(batchInsert, Statement.RETURN_GENERATED_KEYS);
			for (int i = 0; i < values.size(); i++) {
				Object value = values.get(i);
				// Dates are bound as formatted strings.
				if (value instanceof Date) {
					stmt.setObject(i + 1, BaseDAO.date2Str((Date) value));
				} else {
					stmt.setObject(i + 1, value);
				}
			}
			stmt.execute();
			rs = stmt.getGeneratedKeys();
			// Keys are read as ints from the first column. On SQLException the ids gathered so
			// far, possibly none, are returned.
			while (rs.next()) {
				listId.add(rs.getInt(1));
			}
		} catch (SQLException e) {
			logger.info("CommonDAO|batchInsert|" + e.getMessage(), e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				logger.info("CommonDAO|batchInsert|" + e.getMessage(), e);
			}
		}
		return listId;
	}

	/**
	 *
	 * 基于字符串类型加单引号（字符串内的单引号转义）
	 *
	 * @param value
	 * @param sqlBuilder
	 */
	protected static void extracted(Object value, StringBuilder sqlBuilder) {
		// Strings have their quotes doubled, so O'Neil becomes 'O''Neil' ,. Dates become quoted
		// formatted text. Any other value is appended as is with a bare comma.
		if (value instanceof String) {
			sqlBuilder.append("'").append(((String) value).replace("'", "''")).append("' ,");
		} else if (value instanceof Date) {
			sqlBuilder.append("'").append(BaseDAO.date2Str((Date) value)).append("' ,");
		} else {
			sqlBuilder.append(value).append(",");
		}
	}

	/**
	 * <p>Description: 时间转换成字符串</p>
	 * @param date
	 * @return
	 */
	public static String date2Str(Date date){
		return date2Str(date, YYYYMMDDHHMMSS);
	}

	/**
	 * <p>Description: 时间转换成字符串</p>
	 * @param date
	 * @param format
	 * @return
	 */
	public static String date2Str(Date date, String format) {
		if(date != null){
			// A new formatter is made per call, so SimpleDateFormat's mutable state is not shared.
			// A null date yields an empty string.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(date);
		}
		return "";
	}


}
