/*
 * Checks how DbUtil hands out pooled connections by alias, and that configure finds its Proxool
 * XML file in a class path directory whose name has spaces and non-ASCII characters.
 */
package cn.com.talrolor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
		// No alias, an empty alias and null all fall back to the default alias.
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
		// An alias the pool does not know gives null instead of throwing.
		assertNull(DbUtil.getConnection("no_such_alias"));
	}

	@Test
	public void configureReadsTheConfigFromAClassPathDirectoryWithSpaces() throws Exception {
		// The space and the non-ASCII character in this name come out percent-encoded in a file
		// URL.
		Path dir = Files.createTempDirectory("class path 类");
		Files.copy(Paths.get("src/main/resources/ProxoolConf.xml"), dir.resolve("ProxoolConf.xml"));
		// The temp directory goes first, so its copy of the config is found before any other on
		// the class path.
		List<URL> classPath = new ArrayList<>(Collections.singletonList(dir.toUri().toURL()));
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			classPath.add(Paths.get(entry).toUri().toURL());
		}
		// The parent is the platform loader, not the application one, so DbUtil and its static
		// pool state load afresh from these URLs and are not shared with the copy configured
		// above.
		try (URLClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent())) {
			Class<?> dbUtil = loader.loadClass(DbUtil.class.getName());
			dbUtil.getMethod("configure").invoke(null);
			Connection conn = (Connection) dbUtil.getMethod("getConnection").invoke(null);
			assertNotNull(conn);
			conn.close();
			// This separately loaded pool is shut down so it does not outlive the test.
			dbUtil.getMethod("shutdownDB").invoke(null);
		}
	}
}
