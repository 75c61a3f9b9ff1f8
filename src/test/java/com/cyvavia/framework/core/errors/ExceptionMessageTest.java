/*
 * Checks the exception message format: a Class line, a Method line, then one Param(i) line per
 * array element, with null printed as null. A null or empty array adds no Param lines. The test
 * covers SystemException, anonymous BaseException subclasses, and toString returning the same
 * text.
 */
package com.cyvavia.framework.core.errors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExceptionMessageTest {

	@Test
	public void messageHasClassMethodAndOneLinePerParameter() {
		Object[] params = { "CMCC", 3, null };
		assertEquals("Class=Dao\nMethod=save\nParam(0)=CMCC\nParam(1)=3\nParam(2)=null\n",
				new SystemException("Dao", "save", params).getMessage());
		BaseException checked = new BaseException("Dao", "load", null) {
		};
		assertEquals("Class=Dao\nMethod=load\n", checked.toString());
		assertEquals("Class=Dao\nMethod=load\nParam(0)=null\n", new BaseException("Dao", "load", new Object[1]) {
		}.getMessage());
		assertEquals("Class=Dao\nMethod=load\n", new SystemException("Dao", "load", new Object[0]).getMessage());
	}
}
