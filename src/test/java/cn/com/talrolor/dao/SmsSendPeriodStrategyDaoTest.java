/*
 * Seeds the sps and strategies, then checks that only active strategies (state 0) come back, keyed
 * by each sp id they cover, with their columns as strings.
 */
package cn.com.talrolor.dao;

import static org.junit.Assert.assertEquals;

import cn.com.talrolor.TestDb;
import cn.com.talrolor.utils.DbUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class SmsSendPeriodStrategyDaoTest {

	@BeforeClass
	public static void load() throws Exception {
		DbUtil.configure();
		TestDb.loadSps();
	}

	@Test
	public void activeStrategiesKeyedBySpId() {
		Map<String, Map<String, String>> strategies = SmsSendPeriodStrategyDao.getSmsSendPeriodStrategy();
		assertEquals(new HashSet<>(Arrays.asList("12", "13", "15", "99")), strategies.keySet());
		assertEquals("08:00", strategies.get("12").get("beginSendTime"));
		assertEquals("1", strategies.get("12").get("content_intercept_flag"));
		// Strategy 3 stores a null intercept flag, which is reported as "0".
		assertEquals("0", strategies.get("99").get("content_intercept_flag"));
	}
}
