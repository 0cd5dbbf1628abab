package com.lemon.play.goai.sgf;

import com.lemon.play.goai.util.GoSets;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * A game tree, written in parentheses. Its children are the tree's first node and, below a node,
 * the variations that branch there.
 */
public class SgfItem {

	SgfItem parent;
	List children;
	SgfLogger logger = new NullLogger();
	boolean debug;

	public SgfItem(SgfItem parent) {
		this.parent = parent;
		if (parent != null) {
			logger = parent.logger;
			debug = parent.debug;
		}
	}

	public SgfItem addChild(SgfItem child) {
		if (children == null) {
			children = GoSets.newList();
		}
		children.add(child);
		return child;
	}

	public List getChildren() {
		return children;
	}

	/**
	 * The first node of this tree, or null when it has none.
	 */
	public SgfNode getNode() {
		if (children != null && !children.isEmpty() && children.get(0) instanceof SgfNode) {
			return (SgfNode) children.get(0);
		}
		return null;
	}

	public void write(Writer out) throws IOException {
		out.write('(');
		if (children != null) {
			for (Object child : children) {
				((SgfItem) child).write(out);
			}
		}
		out.write(')');
	}
}
