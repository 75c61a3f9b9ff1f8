/*
 * Unchecked exception that keeps the same three values as BaseException and renders them in the
 * same line format, so callers need not declare it.
 */
package com.cyvavia.framework.core.errors;

public final class SystemException extends RuntimeException {
	/**
	 * These null initializers run before the constructor body, which then overwrites all three
	 * fields.
	 */
	protected String className = null;

	protected String method = null;

	protected Object[] parameters = null;

	public SystemException(String className, String method, Object[] parameters) {
		this.className = className;
		this.method = method;
		this.parameters = parameters;
	}


	/**
	 * A null class or method prints as "null", and each parameter goes through string
	 * concatenation, so a null element prints "null" rather than throwing.
	 */
	public String getMessage() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Class=" + this.className + "\n");
		buffer.append("Method=" + this.method + "\n");
		if (this.parameters != null && this.parameters.length > 0) {
			for (int i = 0; i < this.parameters.length; i++) {
				buffer.append("Param(" + i + ")=" + this.parameters[i]
						+ "\n");
			}
		}
		return buffer.toString();
	}

	public String toString() {
		return getMessage();
	}

	public String getClassName() {
		return this.className;
	}

	public String getMethod() {
		return this.method;
	}

	public Object[] getParameters() {
		return this.parameters;
	}
}
