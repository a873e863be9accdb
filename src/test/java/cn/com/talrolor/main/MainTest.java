/*
 * Runs Main against the seeded database and captures standard output as UTF-8, checking that it
 * opens with the initialisation text and prints both merged sp map forms.
 */
package cn.com.talrolor.main;

import static org.junit.Assert.assertTrue;

import cn.com.talrolor.TestDb;
import cn.com.talrolor.utils.DbUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {

	@Test
	public void startPrintsTheMergedSpMaps() throws Exception {
		DbUtil.configure();
		TestDb.loadSps();
		DbUtil.shutdownDB();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Main.main(new String[0]);
		} finally {
			// Standard output is restored even if Main throws, so later tests print normally.
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.startsWith("初始化"));
		assertTrue(text, text.contains("{id=12,") && text.contains("beginSendTime=08:00"));
		assertTrue(text, text.contains("{spId=15,") && text.contains("unsend_city=上海"));
	}
}
