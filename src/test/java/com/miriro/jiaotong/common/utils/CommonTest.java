/*
 * Checks Common's JSON helpers on literal text and its fetch helpers against the test server. It
 * also covers wrong shapes, unknown methods and an unreachable host, and all of these give empty
 * results rather than exceptions.
 */
package com.miriro.jiaotong.common.utils;

import com.miriro.jiaotong.AppTest;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class CommonTest extends AppTest {

	@Test
	public void jsonToMapsAndListsFromTheServer() {
		Map<String, String> m = Common.str2mapstr("{\"id\":3,\"ok\":true,\"none\":null,\"host\":[{\"a\":\"1\"}],\"o\":{\"b\":\"2\"}}");
		assertEquals("3", m.get("id"));
		assertEquals("true", m.get("ok"));
		// A JSON null becomes an empty string, while numbers and booleans become their text.
		assertEquals("", m.get("none"));
		// nested values stay JSON text, readable again
		assertEquals("1", Common.strtolist(m.get("host")).get(0).get("a"));
		assertEquals("2", Common.str2mapstr(m.get("o")).get("b"));
		// strtolist expects an array, so an object or unparsable text yields an empty list.
		assertTrue(Common.strtolist("{\"a\":1}").isEmpty());
		assertTrue(Common.strtolist("garbage").isEmpty());

		List<Map<String, String>> videos = Common.getList(server.baseUrl() + "cpi.php?d=android&c=api&m=videoShow&cx[offset]=0");
		assertEquals("早高峰路况航拍", videos.get(0).get("title"));
		assertEquals("新开通的滨河隧道", Common.getMapContent(server.baseUrl() + "cpi.php?d=android&c=api&m=videodetails&id=2").get("title"));
		assertTrue(Common.getList(server.baseUrl() + "cpi.php?d=android&c=api&m=nosuch").isEmpty());
		// An unreachable local port makes the fetch fail, and the result is an empty map.
		assertTrue(Common.getMapContent("http://127.0.0.1:1/cpi.php").isEmpty());
	}
}
