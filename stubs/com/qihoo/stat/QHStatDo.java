package com.qihoo.stat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in of the other vendor's analytics SDK (not shipped with this code): it keeps each
 * event it is given, as "name" or "name {params}", in events.
 */
public class QHStatDo {
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	public static void event(String name, Map<String, ?> params) {
		events.add(params == null ? name : name + " " + params);
	}
}
