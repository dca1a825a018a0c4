/*
 * Mutable holder for one query parameter: a name with either a single value or a set of values.
 * BaseRequest.toQueryString uses the single value when it is non-null and falls back to the set
 * only when it is null.
 */
package com.pelribex.offer.api;

import java.util.Set;

public final class NameValue {

	private String name;
	private String value;
	private Set<String> valueSet;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setValueSet(Set<String> valueSet) {
		this.valueSet = valueSet;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final Set<String> getValueSet() {
		return valueSet;
	}

	@Override
	public final String toString() {
		return "NameValueObject [name=" + name + ", value=" + value
				+ ", valueSet=" + valueSet + "]";
	}

}
