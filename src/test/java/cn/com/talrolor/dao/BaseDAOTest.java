/*
 * Checks BaseDAO's batch inserts against a scratch table that is dropped and recreated before
 * every test, so auto-increment ids restart at 1 and each test can assert exact ids. Rows are read
 * back through the pool as "id name created" strings, with the date formatted by BaseDAO.date2Str,
 * so stored timestamps and null dates can be compared as plain text.
 */
package cn.com.talrolor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talrolor.TestDb;
import cn.com.talrolor.utils.DbUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.logicalcobwebs.proxool.ProxoolFacade;

public class BaseDAOTest {

	private static final String INSERT = "insert into batch_insert_test (name, created) values";

	@BeforeClass
	public static void configure() {
		DbUtil.configure();
	}

	@Before
	public void createTable() throws Exception {
		TestDb.exec("drop table if exists batch_insert_test",
				"create table batch_insert_test (id int auto_increment primary key, name varchar(16), created datetime)");
	}

	private static List<String> rows() throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection conn = DbUtil.getConnection();
				ResultSet rs = conn.createStatement().executeQuery("select id, name, created from batch_insert_test order by id")) {
			while (rs.next()) {
				// A null datetime column becomes an empty string here, as the expected "3 c " and
				// "1 a " show, so such row text ends in a space.
				rows.add(rs.getInt(1) + " " + rs.getString(2) + " " + BaseDAO.date2Str(rs.getTimestamp(3)));
			}
		}
		return rows;
	}

	@Test
	public void batchInsertReturnsOneIdPerRow() throws Exception {
		// The parsed date has whole seconds only, so it comes back from the datetime column
		// unchanged.
		Date date = new SimpleDateFormat(BaseDAO.YYYYMMDDHHMMSS).parse("2026-01-02 03:04:05");
		List<Integer> ids = BaseDAO.batchInsert(Arrays.asList(Arrays.asList("a", date), Arrays.asList("b", date),
				Arrays.asList("c", null)), INSERT);
		// Three inner lists make three rows, and one generated id comes back per row, in insert
		// order.
		assertEquals(Arrays.asList(1, 2, 3), ids);
		assertEquals(Arrays.asList("1 a 2026-01-02 03:04:05", "2 b 2026-01-02 03:04:05", "3 c "), rows());
	}

	@Test
	public void plainValuesInsertOneRow() throws Exception {
		// A flat list of values, not a list of lists, is taken as one row.
		assertEquals(Collections.singletonList(1), BaseDAO.batchInsert(Arrays.asList("a", null), INSERT));
		assertEquals(Collections.singletonList("1 a "), rows());
	}

	@Test
	public void batchInsertIsSkipsEmptyList() throws Exception {
		// Proxool's served count for the default alias rises with each connection handed out, so
		// an unchanged count shows the empty list returned true without using the pool.
		long served = ProxoolFacade.getSnapshot("db_appuser").getServedCount();
		assertTrue(BaseDAO.batchInsertIs(Collections.emptyList(), INSERT));
		assertEquals(served, ProxoolFacade.getSnapshot("db_appuser").getServedCount());
		assertTrue(BaseDAO.batchInsertIs(Arrays.asList(Arrays.asList("a", null), Arrays.asList("b", null)), INSERT));
		assertEquals(Arrays.asList("1 a ", "2 b "), rows());
	}

	@Test
	public void refusedInsertGivesEmptyList() {
		// A failing statement is not thrown; it comes back as an empty id list.
		assertEquals(Collections.emptyList(), BaseDAO.batchInsert(Arrays.asList("a"), "insert into no_such_table (name) values"));
	}
}
