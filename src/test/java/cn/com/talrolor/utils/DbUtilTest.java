package cn.com.talrolor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.logicalcobwebs.proxool.ProxoolFacade;

public class DbUtilTest {

	@BeforeClass
	public static void configure() {
		DbUtil.configure();
	}

	@Test
	public void handsOutPooledConnectionsOfTheDefaultAlias() throws Exception {
		Connection[] conns = {DbUtil.getConnection(), DbUtil.getConnection(""), DbUtil.getConnection(null)};
		for (Connection conn : conns) {
			assertEquals("db_appuser", ProxoolFacade.getAlias(conn));
			ResultSet rs = conn.createStatement().executeQuery("select 1");
			rs.next();
			assertEquals(1, rs.getInt(1));
			conn.close();
		}
	}

	@Test
	public void unknownAliasGivesNull() {
		assertNull(DbUtil.getConnection("no_such_alias"));
	}
}
