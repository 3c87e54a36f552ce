package com.mivinex.plugin.statistics.common;

import java.lang.reflect.Field;

/**
 * Sets fields that have no setter.
 */
public final class ReflectionUtil {
	private ReflectionUtil() {
	}

	/**
	 * Sets the named field, declared in the object's class or a superclass; any failure is ignored.
	 */
	public static void setField(Object target, String name, Object value) {
		try {
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field field = c.getDeclaredField(name);
					field.setAccessible(true);
					field.set(target, value);
					return;
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
		} catch (Throwable t) {
			// the field stays as it was
		}
	}
}
