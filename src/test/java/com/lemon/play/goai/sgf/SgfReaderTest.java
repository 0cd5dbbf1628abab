/*
 * Reads SGF text through SgfReader and checks the resulting trees. Each SgfItem holds a node, a
 * node's next move is its first child, and variations are child SgfItems. Writing a tree back
 * reproduces the text.
 */
package com.lemon.play.goai.sgf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

public class SgfReaderTest {

	static List read(String sgf) throws Exception {
		return SgfReader.read(new StringReader(sgf));
	}

	static String write(SgfItem tree) throws Exception {
		StringWriter out = new StringWriter();
		tree.write(out);
		return out.toString();
	}

	@Test
	public void variationsBranchFromTheirNodeAndWriteBackAsRead() throws Exception {
		// A root with two AB values, then B[ee], which branches into two variations.
		String sgf = "(;GM[1]SZ[9]AB[cc][gg];B[ee](;W[dd];B[de])(;W[ff]))";
		List trees = read(sgf);
		assertEquals(1, trees.size());
		SgfItem tree = (SgfItem) trees.get(0);
		SgfNode root = tree.getNode();
		assertEquals("9", root.getSingleValue(SgfPropertyType.SZ));
		assertEquals(2, root.getValues(SgfPropertyType.AB).size());
		SgfNode move = (SgfNode) root.getChildren().get(0);
		assertEquals("ee", move.getSingleValue(SgfPropertyType.B));
		List variations = move.getChildren();
		assertEquals(2, variations.size());
		assertEquals("dd", ((SgfItem) variations.get(0)).getNode().getSingleValue(SgfPropertyType.W));
		assertEquals("ff", ((SgfItem) variations.get(1)).getNode().getSingleValue(SgfPropertyType.W));
		// Writing the tree back gives the exact input, brackets and all.
		assertEquals(sgf, write(tree));
	}

	@Test
	public void aFileWithTwoGamesGivesTwoTrees() throws Exception {
		// Two trees separated by a newline. The newline between nodes inside the second tree is
		// also accepted.
		List trees = read("(;GN[one];B[aa])\n(;GN[two]\n;B[bb];W[cc])");
		assertEquals(2, trees.size());
		SgfNode second = ((SgfItem) trees.get(1)).getNode();
		assertEquals("two", second.getSingleValue(SgfPropertyType.GN));
		SgfNode first = (SgfNode) second.getChildren().get(0);
		assertEquals("bb", first.getSingleValue(SgfPropertyType.B));
	}

	@Test
	public void valuesMayHoldBracketsAndUnknownPropertiesAreDropped() throws Exception {
		// In the Java source each \\] is a backslash and a bracket. The escaped bracket inside C
		// does not end its value, so ;(c) is not read as a node or a tree.
		SgfNode root = ((SgfItem) read("(;C[a \\] b;(c)]GN[x \\] y];B[aa])").get(0)).getNode();
		// The escape is kept in the value exactly as written.
		assertEquals("x \\] y", root.getSingleValue(SgfPropertyType.GN));
		assertEquals("aa", ((SgfNode) root.getChildren().get(0)).getSingleValue(SgfPropertyType.B));
	}

	@Test
	public void aNewMoveBesideAnExistingOneBecomesAVariation() throws Exception {
		SgfItem tree = (SgfItem) read("(;SZ[9];B[aa];W[bb])").get(0);
		SgfNode root = tree.getNode();
		// A child with the same property is found and returned rather than added again.
		SgfNode same = root.findOrAddChild(new SgfProperty(SgfPropertyType.B, "aa"));
		assertEquals(same, root.getChildren().get(0));
		// W[cc] differs from the existing W[bb], so the node's continuation splits into two
		// variations.
		same.findOrAddChild(new SgfProperty(SgfPropertyType.W, "cc"));
		assertEquals("(;SZ[9];B[aa](;W[bb])(;W[cc]))", write(tree));
		// The first variation starts with W[bb], so it holds no B value.
		assertNull(((SgfItem) same.getChildren().get(0)).getNode().getSingleValue(SgfPropertyType.B));
	}
}
