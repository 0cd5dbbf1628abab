package com.lemon.play.goai.sgf;

import java.util.EnumSet;
import java.util.Set;

/**
 * The SGF properties that saving and loading a game use.
 */
public enum SgfPropertyType {
	FF("FF", Kind.ROOT),
	GM("GM", Kind.ROOT),
	SZ("SZ", Kind.ROOT),
	GN("GN", Kind.GAME_INFO),
	PB("PB", Kind.GAME_INFO),
	PW("PW", Kind.GAME_INFO),
	KM("KM", Kind.GAME_INFO),
	HA("HA", Kind.GAME_INFO),
	AB("AB", Kind.SETUP),
	AW("AW", Kind.SETUP),
	B("B", Kind.MOVE),
	W("W", Kind.MOVE);

	public enum Kind {
		ROOT, GAME_INFO, SETUP, MOVE
	}

	/**
	 * Kinds whose properties hold a list of values; the others hold one value.
	 */
	public static final Set MULTI_VALUE_KINDS = EnumSet.of(Kind.SETUP);

	public final String code;
	public final Kind kind;

	SgfPropertyType(String code, Kind kind) {
		this.code = code;
		this.kind = kind;
	}
}
