/*
 * Abstract checked exception that stores a class name, a method name and an argument array, and
 * builds its message from them as one "key=value" line each, numbering the parameters from zero.
 */
package com.cyvavia.framework.core.errors;

public abstract class BaseException extends Exception {
	protected String className;

	protected String method;

	protected Object[] parameters;

	public BaseException(String className, String method, Object[] parameters) {
		this.className = className;
		this.method = method;
		this.parameters = parameters;
	}

	/**
	 * Example: class "A", method "m" and parameters {5, null} give
	 * "Class=A\nMethod=m\nParam(0)=5\nParam(1)=null\n"; a null or empty array gives only the first
	 * two lines.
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
