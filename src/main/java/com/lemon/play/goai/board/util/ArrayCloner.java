/*
 * Copies an array of any depth through reflection, recursing into nested arrays and copying
 * primitives by value.
 */
package com.lemon.play.goai.board.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;

public class ArrayCloner {

	public static Object deepClone(Object obj) {
		Class type = obj.getClass().getComponentType();
		Object result = Array.newInstance(type, Array.getLength(obj));
		for (int i = 0; i < Array.getLength(obj); i++) {
			if (type.isArray())
				Array.set(result, i, deepClone(Array.get(obj, i)));
			else if (type.isPrimitive())
				Array.set(result, i, Array.get(obj, i));
			else {
				try {
					// Calls a public clone() if the element's class has one, so Point2 elements
					// get new copies, and an Intersection comes back as a plain Point2 through the
					// inherited clone.
					Array.set(result, i, Array.get(obj, i).getClass().getMethod("clone").invoke(Array.get(obj, i)));
				} catch (NoSuchMethodException e) {
					// With no public clone, the copy shares the same reference.
					Array.set(result, i, Array.get(obj, i));
				} catch (SecurityException e) {
					throw e;
				} catch (IllegalArgumentException e) {
					throw e;
				} catch (IllegalAccessException e) {
					RuntimeException exception = new IllegalStateException("IllegalAccessException happend,please check cause!");
					exception.initCause(e);
					throw exception;
				} catch (InvocationTargetException e) {
					RuntimeException exception = new IllegalStateException("InvocationTargetException happend,please check cause!");
					exception.initCause(e);
					throw exception;
				}
			}
		}
		return result;
	}

}
