/*
 * Tests whether the second argument's class equals or extends the first's;
 * isSubClass(Number.class, 5) is true because Integer extends Number.
 */
package com.miteria.commons.lang;

public class Types{

	public static boolean isSubClass(Object reference, Object evaluableObj) {
		return isSubClass(reference.getClass(),evaluableObj.getClass());
	}
	
	public static boolean isSubClass(Class classReference, Object evaluableObj) {
		return isSubClass(classReference,evaluableObj.getClass());
	}
	
	public static boolean isSubClass(Class classReference, Class evaluateClass) {
		return classReference.isAssignableFrom(evaluateClass);
	}
}
