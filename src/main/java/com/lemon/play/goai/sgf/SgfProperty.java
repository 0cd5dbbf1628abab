package com.lemon.play.goai.sgf;

/**
 * One value of one property, such as B[dd].
 */
public class SgfProperty {

	public final SgfPropertyType type;
	public final String value;

	public SgfProperty(SgfPropertyType type, String value) {
		this.type = type;
		this.value = value;
	}
}
