// Stand-in for xUtils' request parameters: getEntries() gives the body parameters in order, each value a String or a java.io.File.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>();

	public void addBodyParameter(String name, String value) {
		entries.add(new SimpleEntry<String, Object>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		entries.add(new SimpleEntry<String, Object>(name, file));
	}

	public List<Map.Entry<String, Object>> getEntries() {
		return entries;
	}
}
