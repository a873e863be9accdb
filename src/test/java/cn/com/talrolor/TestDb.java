package cn.com.talrolor;

import cn.com.talrolor.utils.DbUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;

/**
 * Test helper: recreates the tables from schema.sql through the pool and fills them with a few sp rows.
 */
public class TestDb {

	/**
	 * Runs every statement on one pooled connection. Blank pieces are skipped, so a trailing ';'
	 * does no harm. A failing statement throws and stops the rest.
	 */
	public static void exec(String... sqls) throws Exception {
		try (Connection conn = DbUtil.getConnection(); Statement stmt = conn.createStatement()) {
			for (String sql : sqls) {
				if (!sql.trim().isEmpty()) {
					stmt.execute(sql);
				}
			}
		}
	}

	public static void loadSchema() throws Exception {
		String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")), StandardCharsets.UTF_8);
		// Whole-line -- comments go before the split on ';', so a ';' inside a comment cannot cut
		// a statement. A ';' inside a string literal would still split.
		exec(schema.replaceAll("(?m)^--.*$", "").split(";"));
	}

	/**
	 * Sps 12 and 13 are enabled api sps, 12 with nothing of its own set and 13 with its own settings;
	 * 14 is disabled and 15 is not an api sp. Strategy 1 (active) covers 12, 13 and 15, strategy 2 is
	 * inactive, strategy 3 (active, no intercept flag) covers sp 99.
	 */
	public static void loadSps() throws Exception {
		// Reloading the schema first gives each test class the same fresh tables.
		loadSchema();
		exec("insert into sms_sp_info (id, status, is_api, product_id, unsend_city, disable_number_rule) values"
						+ " (12, 1, 1, 1, null, null), (13, 1, 1, 1, '北京', '170'), (14, 0, 1, 1, null, null), (15, 1, 0, 1, null, null)",
				"insert into sms_api_setting (sp_id, begin_send_time, end_send_time, samemdn_oneday) values"
						+ " (12, null, null, null), (13, '09:00', '18:00', 3), (14, null, null, null), (15, null, null, null)",
				"insert into sms_sp_user_info (sp_id, pawd, token) values (12, 'abc', null), (13, 'x', 'tok13'), (14, 'y', null), (15, 'z', null)",
				"insert into sms_price (id, lt_price, yd_price, dx_price) values (1, 0.059, 0.05, 0.1)",
				"insert into sms_send_period_strategy (id, begin_send_time, end_send_time, send_type, limit_days, samemdn_oneday,"
						+ " unsend_city, state, content_intercept_flag, content_intercept_content, content_intercept_time) values"
						+ " (1, '08:00', '20:00', 1, 7, 5, '上海', 0, 1, '138', '30'),"
						+ " (2, '00:00', '01:00', 1, 1, 1, '广州', 1, 1, '139', '1'),"
						+ " (3, null, null, null, null, null, null, 0, null, null, null)",
				"insert into sms_send_period_sp (strategy_id, sp_id) values (1, 12), (1, 13), (1, 15), (2, 14), (3, 99)");
	}
}
