/*
 * Checks how the sp DAO merges each sp's own settings with the active send period strategy
 * covering it, using the rows seeded by TestDb. The returned lists are reindexed by an id column
 * into a TreeMap, so keys sort and key sets can be compared as strings.
 */
package cn.com.talrolor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.talrolor.TestDb;
import cn.com.talrolor.utils.DbUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpInfoCommonDAOTest {

	@BeforeClass
	public static void load() throws Exception {
		DbUtil.configure();
		TestDb.loadSps();
	}

	private static Map<String, Map<String, String>> byKey(List<Map<String, String>> list, String key) {
		Map<String, Map<String, String>> sps = new TreeMap<>();
		// A later map with the same key replaces the earlier one.
		list.forEach(sp -> sps.put(sp.get(key), sp));
		return sps;
	}

	@Test
	public void apiSpWithNothingSetTakesGlobalStrategy() throws Exception {
		Map<String, Map<String, String>> sps = byKey(SpInfoCommonDAO.getSpMaps(), "id");
		// Sp 14, which is disabled, and sp 15, which is not an api sp, are left out.
		assertEquals("[12, 13]", sps.keySet().toString());
		Map<String, String> sp = sps.get("12");
		// Sp 12 set none of these fields, so each comes from strategy 1, including its intercept
		// flag, content and time, which land in the disable_with_number fields.
		assertEquals("08:00", sp.get("beginSendTime"));
		assertEquals("20:00", sp.get("endSendTime"));
		assertEquals("1", sp.get("sendType"));
		assertEquals("7", sp.get("limit_days"));
		assertEquals("5", sp.get("samemdn_oneday"));
		assertEquals("上海", sp.get("unsend_city"));
		assertEquals("1", sp.get("disable_with_number"));
		assertEquals("138", sp.get("disable_number_rule"));
		assertEquals("30", sp.get("disableWithNumberTime"));
		assertEquals("5", sp.get("lt_price"));
		// Sp 12's own token is null, yet a 32-character hex token is expected.
		assertEquals("88901fd6b3dcff1536b7d4b5f53e8231", sp.get("token"));
	}

	@Test
	public void apiSpKeepsItsOwnSettings() throws Exception {
		Map<String, String> sp = byKey(SpInfoCommonDAO.getSpMaps(), "id").get("13");
		assertEquals("09:00", sp.get("beginSendTime"));
		assertEquals("3", sp.get("samemdn_oneday"));
		// Stays null although strategy 1 sets limit_days to 7, since sp 13's own settings are
		// kept.
		assertNull(sp.get("limit_days"));
		assertEquals("北京", sp.get("unsend_city"));
		assertEquals("0", sp.get("disable_with_number"));
		assertEquals("170", sp.get("disable_number_rule"));
		assertEquals("tok13", sp.get("token"));
	}

	@Test
	public void allEnabledSpsMergeOnlyTheProvinceCityGroup() throws Exception {
		// Keyed by spId, this list keeps sp 15 too; only the province and city field is taken from
		// the strategy, so sp 12 keeps disable_with_number at "0".
		Map<String, Map<String, String>> sps = byKey(SpInfoCommonDAO.getAllApiSpInfos(), "spId");
		assertEquals("[12, 13, 15]", sps.keySet().toString());
		assertEquals("上海", sps.get("15").get("unsend_city"));
		assertEquals("北京", sps.get("13").get("unsend_city"));
		assertEquals("0", sps.get("12").get("disable_with_number"));
		assertEquals("88901fd6b3dcff1536b7d4b5f53e8231", sps.get("12").get("token"));
	}
}
