package com.lemon.play.goai.sgf;

import com.lemon.play.goai.util.GoSets;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

/**
 * Turns SGF text into its game trees. A file that holds several games gives several trees; each
 * node's properties are read by SgfNode.parseProperties.
 */
public class SgfReader {

	private final String text;
	private int pos;

	private SgfReader(String text) {
		this.text = text;
	}

	public static List read(Reader in) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			sb.append(buffer, 0, n);
		}
		SgfReader reader = new SgfReader(sb.toString());
		List trees = GoSets.newList();
		while ((reader.pos = reader.text.indexOf('(', reader.pos)) >= 0) {
			trees.add(reader.readTree(null));
		}
		return trees;
	}

	/**
	 * Reads from the '(' at pos to its ')'. Nodes in sequence become each other's child, and a
	 * variation becomes a child tree of the node it branches from.
	 */
	private SgfItem readTree(SgfItem parent) {
		pos++;
		SgfItem tree = new SgfItem(parent);
		SgfItem container = tree;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == ';') {
				SgfNode node = new SgfNode(container);
				container.addChild(node);
				int start = ++pos;
				skipProperties();
				node.parseProperties(text.substring(start, pos));
				container = node;
			} else if (c == '(') {
				container.addChild(readTree(container));
			} else if (c == ')') {
				pos++;
				break;
			} else {
				pos++;
			}
		}
		return tree;
	}

	/** Moves pos to the next ';', '(' or ')' that is not inside a value. */
	private void skipProperties() {
		boolean inValue = false;
		for (; pos < text.length(); pos++) {
			char c = text.charAt(pos);
			if (inValue) {
				if (c == '\\') {
					pos++;
				} else if (c == ']') {
					inValue = false;
				}
			} else if (c == '[') {
				inValue = true;
			} else if (c == ';' || c == '(' || c == ')') {
				return;
			}
		}
	}
}
