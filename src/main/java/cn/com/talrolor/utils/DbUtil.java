/*
 * Sets up Proxool connection pools from a classpath XML file, hands out pooled JDBC connections by
 * alias (default db_appuser), and shuts the pools down. Pools must be configured before a
 * connection is requested.
 */
package cn.com.talrolor.utils;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.apache.commons.lang.StringUtils;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbUtil {
	
	private static Logger log = LoggerFactory.getLogger(DbUtil.class);
	
	public static void configure() {
		try {
			// Resolves the classpath root as a directory. ProxoolConf.xml is read directly under
			// it, and false turns off XML validation.
			String appDir = new File(DbUtil.class.getClassLoader().getResource("").toURI()).getPath();
			log.info("proxool.dbpool appDir:" + appDir);
			String path = appDir + File.separator + "ProxoolConf.xml";
			JAXPConfigurator.configure(path, false);
			log.info("proxool.dbpool init succ!");
		} catch (ProxoolException | URISyntaxException e) {
			throw new IllegalStateException("proxool.dbpool init failed", e);
		}
	}

	public static Connection getConnection() {
		Connection conn = null;
		try {
			// Any failure, including an unregistered alias, is printed and null is returned, so
			// callers must check for null.
			Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
			conn = DriverManager.getConnection("proxool.db_appuser");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return conn;
	}

	public static Connection getConnection(String db) {
		Connection conn = null;
		try {
			String dbName = getDbName(db);
			Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
			conn = DriverManager.getConnection("proxool." + dbName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return conn;
	}

	/**
	 * Blank input (null, empty or whitespace) maps to db_appuser, so getConnection(null) uses the
	 * same pool as getConnection(). Other names pass through unchanged.
	 */
	public static String getDbName(String db) {

		if (StringUtils.isBlank(db)) {
			db = "db_appuser";
		}
		return db;
	}

	public static void shutdownDB() {
		// Waits up to 20 milliseconds for active connections before the pool closes.
		ProxoolFacade.shutdown(20);
	}
	
	/**
	 * Each close has its own try, so a failed statement close still lets the connection close.
	 * Errors are only logged.
	 */
	public static void closeDbConnection(Connection connection, PreparedStatement preparedStatement) {
		try {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		} catch (Exception e) {
			log.error("closeDbConnection error:" + e.getMessage(), e);
		}
		try {
			if (connection != null) {
				 connection.close();
			} 
		} catch (Exception e) {
			log.error("closeDbConnection error:" + e.getMessage(), e);
		}	
	}
}
