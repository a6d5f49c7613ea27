/*
 * Checks that the getCustom* methods and gettCustomTagMessage of XGPushUtils read the top-level
 * title, tag, type and from_uid, and that its getFrom* methods read the type, tag and from_uid
 * nested in custom_content.
 */
package com.miriro.jiaotong.myutils;

import com.miriro.jiaotong.AppTest;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class XGPushUtilsTest extends AppTest {

	@Test
	public void messageFieldsAndTags() {
		// The top and nested fields hold different values (t1 and t2, 7 and 9), so a getter that
		// reads the wrong level fails.
		String m = "{\"title\":\"路况\",\"tag\":\"t1\",\"type\":\"2\",\"from_uid\":\"7\",\"custom_content\":{\"type\":\"news\",\"tag\":\"t2\",\"from_uid\":\"9\"}}";
		assertEquals("路况", XGPushUtils.getCustomtitle(m));
		assertEquals("t1", XGPushUtils.gettCustomTagMessage(m));
		assertEquals("2", XGPushUtils.getCustomtype(m));
		assertEquals("7", XGPushUtils.getCustomFromUid(m));
		assertEquals("news", XGPushUtils.getFromTypeMessage(m));
		assertEquals("t2", XGPushUtils.getFromTagMessage(m));
		assertEquals("9", XGPushUtils.getFromUserId(m));
		// a missing field or an unparsable message gives ""
		assertEquals("", XGPushUtils.getFromTypeMessage("{\"title\":\"x\"}"));
		assertEquals("", XGPushUtils.getCustomtitle("not json"));
		// Empty parts between commas are kept as empty tags, while an empty string gives null, not
		// an empty list.
		assertEquals(Arrays.asList("a", "", "b"), XGPushUtils.getTagsList("a,,b"));
		assertNull(XGPushUtils.getTagsList(""));
	}
}
