/*
 * Loads every active period strategy (state = 0) joined with its sp rows and returns them keyed by
 * sp id, with one string map per joined row. Null columns are replaced by defaults, so callers can
 * read most values without null checks; id and name are copied as read. Any exception is logged,
 * and the maps gathered so far are returned. A failure therefore yields a partial or empty result
 * rather than an error.
 */
package cn.com.talrolor.dao;

import cn.com.talrolor.utils.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class SmsSendPeriodStrategyDao extends BaseDAO {
	
	public static Map<String, Map<String,String>> getSmsSendPeriodStrategy() {
		Map<String, Map<String,String>> strategies = new HashMap<>();
		Connection conn = null;
		PreparedStatement stmt=null;
		ResultSet rs = null;
		try {
			conn = DbUtil.getConnection();
			// The inner join emits one row per strategy and sp pair. A strategy linked to three sp
			// ids appears three times, once under each key.
			String sql = "SELECT a.id, a.NAME, a.samemdn_nday, a.samemdn_oneday, a.samemdn_threeday, a.samemdn_oneminute, a.samemdn_onehour, a.limit_days, a.begin_send_time, a.end_send_time, a.send_type, a.plan_send_time, a.unsend_city, a.unsend_province, a.send_city, a.send_province, a.update_time, a.create_time, a.state, b.sp_id, a.content_intercept_flag, a.content_intercept_content, a.content_intercept_time FROM sms_send_period_strategy a INNER JOIN sms_send_period_sp b ON a.id = b.strategy_id WHERE a.state = 0";
			//prepareStatement可有效防sql注入
			stmt = conn.prepareStatement(sql);
			rs = stmt.executeQuery();
			while(rs.next()) {
				Map<String,String> strategy = new HashMap<String, String>();
				String strategyId = rs.getString(1);
				String name = rs.getString(2);
				// Columns 3 to 20 are read by position, so their order must match the select list.
				// A null becomes an empty string.
				String samemdnNday = rs.getString(3) == null ? "" : rs.getString(3);
				String samemdnOneday = rs.getString(4) == null ? "" : rs.getString(4);
				String samemdnThreeday = rs.getString(5) == null ? "" : rs.getString(5);
				String samemdnOneminute = rs.getString(6) == null ? "" : rs.getString(6);
				String samemdnOnehour = rs.getString(7) == null ? "" : rs.getString(7);
				String limitDays = rs.getString(8) == null ? "" : rs.getString(8);
				String beginSendTime = rs.getString(9) == null ? "" : rs.getString(9);
				String endSendTime = rs.getString(10) == null ? "" : rs.getString(10);
				String sendType = rs.getString(11) == null ? "" : rs.getString(11);
				String planSendTime = rs.getString(12) == null ? "" : rs.getString(12);
				String unsendCity = rs.getString(13) == null ? "" : rs.getString(13);
				String unsendProvince = rs.getString(14) == null ? "" : rs.getString(14);
				String sendCity = rs.getString(15) == null ? "" : rs.getString(15);
				String sendProvince = rs.getString(16) == null ? "" : rs.getString(16);
				String updateTime = rs.getString(17) == null ? "" : rs.getString(17);
				String createTime = rs.getString(18) == null ? "" : rs.getString(18);
				String state = rs.getString(19) == null ? "" : rs.getString(19);
				String spId = rs.getString(20) == null ? "" : rs.getString(20);
				// The intercept columns are read by label. A missing flag defaults to "0", while
				// content and time default to empty strings.
				String contentInterceptFlag = rs.getString("content_intercept_flag");
				if(contentInterceptFlag == null) {
					contentInterceptFlag = "0";
				}
				String contentInterceptContent = rs.getString("content_intercept_content");
				if(contentInterceptContent == null) {
					contentInterceptContent = "";
				}
				String contentInterceptTime = rs.getString("content_intercept_time");
				if(contentInterceptTime == null) {
					contentInterceptTime = "";
				}
				
				// The keys are camelCase except for the three intercept entries, which keep the
				// column names. Callers must use these exact strings.
				strategy.put("strategyId", strategyId);
				strategy.put("name", name);
				strategy.put("samemdnNday", samemdnNday);
				strategy.put("samemdnOneday", samemdnOneday);
				strategy.put("samemdnThreeday", samemdnThreeday);
				strategy.put("samemdnOneminute", samemdnOneminute);
				strategy.put("samemdnOnehour", samemdnOnehour);
				strategy.put("limitDays", limitDays);
				strategy.put("beginSendTime", beginSendTime);
				strategy.put("endSendTime", endSendTime);
				strategy.put("sendType", sendType);
				strategy.put("planSendTime", planSendTime);
				strategy.put("unsendCity", unsendCity);
				strategy.put("unsendProvince", unsendProvince);
				strategy.put("sendCity", sendCity);
				strategy.put("sendProvince", sendProvince);
				strategy.put("updateTime", updateTime);
				strategy.put("createTime", createTime);
				strategy.put("state", state);
				strategy.put("spId", spId);
				strategy.put("content_intercept_flag", contentInterceptFlag);
				strategy.put("content_intercept_content", contentInterceptContent);
				strategy.put("content_intercept_time", contentInterceptTime);
				
				// If two rows share an sp id, the later row replaces the earlier one. A null sp_id
				// is stored under the empty-string key.
				strategies.put(spId, strategy);
			}
		} catch (Exception e) {
			logger.error("getSmsSendPeriodStrategy error", e);
		} finally {
			try {
				if(stmt != null){
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
				if (rs != null) {
					rs.close();
				}
				
			}catch(SQLException e){
				logger.error("getSmsSendPeriodStrategy error", e);
			}
		}
		
		// Never null: an empty map means there were no active strategy rows or a failure came
		// before the first row.
		return strategies;
	}
	
}
