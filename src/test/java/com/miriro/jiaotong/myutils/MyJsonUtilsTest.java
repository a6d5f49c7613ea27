/*
 * Checks MyJsonUtils on three answers fetched with AppTest's call (a news list, one video's
 * details and a refused member login), then on text that is not JSON, an empty string and null.
 * Any answer that does not fit must give false or an empty list or map, never an exception or
 * null.
 */
package com.miriro.jiaotong.myutils;

import com.miriro.jiaotong.AppTest;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class MyJsonUtilsTest extends AppTest {

	@Test
	public void readsSuccessFailureAndUnparsableAnswers() throws Exception {
		String list = call("m=newsShow").toString(), detail = call("m=videodetails&id=1").toString();
		String failed = call("m=menberlogin", "cx[username]", "nobody", "cx[password]", "x").toString();
		assertTrue(MyJsonUtils.isGetListSuccess(list));
		List<Map<String, String>> news = MyJsonUtils.getListForJson("data", list);
		assertEquals("跨年夜地铁延长运营至凌晨两点", news.get(0).get("title"));
		assertEquals("早高峰路况航拍", MyJsonUtils.getMapForJson("data", detail).get("title"));
		// a list read as an object: empty
		assertTrue(MyJsonUtils.getMapForJson("data", list).isEmpty());
		assertFalse(MyJsonUtils.isGetListSuccess(failed));
		// A refused answer gives an empty list rather than null, so callers can loop over it
		// unchecked.
		assertTrue(MyJsonUtils.getListForJson("data", failed).isEmpty());
		// an unparsable answer, or none (the request failed)
		for (String bad : new String[] {"<html>502 Bad Gateway</html>", "", null}) {
			assertFalse(MyJsonUtils.isGetListSuccess(bad));
			assertTrue(MyJsonUtils.getListForJson("data", bad).isEmpty());
			assertTrue(MyJsonUtils.getMapForJson("data", bad).isEmpty());
		}
	}
}
