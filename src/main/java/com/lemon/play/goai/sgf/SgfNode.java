/*
 * Holds one SGF node as a map from property type to its list of string values, and links into a
 * tree of nodes and variation items. Parsing fills the map from raw text, findOrAddChild walks or
 * branches the tree one move at a time, and write serializes the node and its descendants back to
 * SGF text.
 */
package com.lemon.play.goai.sgf;

import com.lemon.play.goai.util.GoSets;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SgfNode extends SgfItem {
	final Map properties = GoSets.newPropertyMap(1);

	/**
	 * A property is an uppercase code followed by one or more bracketed values; inside brackets a
	 * backslash escapes any character, so an escaped ] does not end the value, and DOTALL lets
	 * values span lines.
	 */
	static final Pattern PROPERTY_PATTERN = Pattern.compile("\\s*([A-Z]+)((\\s*\\[(([^]\\\\]|\\\\.)*)\\])+)", Pattern.DOTALL);
	static final Pattern VALUE_PATTERN = Pattern.compile("\\s*\\[(([^]\\\\]|\\\\.)*)\\]", Pattern.DOTALL);

	protected static final Map PROPERTY_BY_CODE;

	static {
		final SgfPropertyType[] types = SgfPropertyType.values();
		PROPERTY_BY_CODE = GoSets.newLookupMap(types.length);
		for (final SgfPropertyType type : types) {
			PROPERTY_BY_CODE.put(type.code, type);
		}
	}

	SgfNode(final SgfItem parent) {
		super(parent);
	}

	public SgfNode(SgfItem parent, final SgfProperty sgfProperty) {
		super(parent);
		parent.addChild(this);
		addProperty(sgfProperty);
	}

	/**
	 * Example: a node whose only child is ;B[dd], asked for B[pd], ends up with two variation
	 * items, one holding ;B[dd] and one holding a new ;B[pd].
	 */
	public SgfNode findOrAddChild(final SgfProperty sgfProperty) {
		SgfNode sgfNode;

		if (children == null || children.isEmpty()) {

			sgfNode = new SgfNode(this);
			addChild(sgfNode);

		} else {
			SgfItem onlyChild;

			if (children.size() == 1 && (onlyChild = (SgfItem) children.get(0)) instanceof SgfNode) {

				sgfNode = (SgfNode) onlyChild;

				if (sgfNode.hasPropertyValue(sgfProperty))
					return sgfNode;

				else {
					// The existing line is moved under a new variation item; control then falls
					// through to add a second variation for the new property.
					children.clear();

					final SgfItem variation = addChild(new SgfItem(this));
					onlyChild.parent = variation;
					variation.addChild(onlyChild);
				}

			} else

			for (final SgfItem child : (List<SgfItem>)children) {
				sgfNode = child.getNode();
				if (sgfNode != null && sgfNode.hasPropertyValue(sgfProperty))
					return sgfNode;
			}

			// Runs after both the loop and the split above, since the else covers only the for
			// loop.
			final SgfItem variation = addChild(new SgfItem(this));

			sgfNode = new SgfNode(variation);
			variation.addChild(sgfNode);

		}

		sgfNode.addProperty(sgfProperty);

		return sgfNode;

	}

	public List getValues(final SgfPropertyType type) {
		return (List) properties.get(type);
	}

	@Override
	public void write(final Writer out) throws IOException {
		// Each pass writes one node; branching, or a lone non-node child, is handed to that item's
		// own write, which ends the loop.
		SgfNode node = this;

		// 非递归调用，如果该node只包含一个child，则直接操作这个child
		while (true) {

			out.write(';');
			for (final Object o : node.properties.keySet()) {
				final SgfPropertyType type = (SgfPropertyType) o;
				out.write(type.code);
				for (final String value : (List<String>) node.properties.get(type)) {
					out.write('[');
					out.write(value);
					out.write(']');
				}
			}

			final List children = node.children;

			if (children == null || children.isEmpty())
				break;

			if (children.size() == 1) {
				final SgfItem child = (SgfItem) children.get(0);
				if (child instanceof SgfNode) {
					node = (SgfNode) child;
					continue;
				}
			}

			for (final SgfItem child : (List<SgfItem>)children) {
				if (child != null)
					child.write(out);
			}
			break;
		}

	}

	public SgfNode addProperty(final SgfProperty sgfProperty) {

		if (sgfProperty != null) {
			final Map cachedProperties = this.properties;
			final SgfPropertyType type = sgfProperty.type;
			List oldValues;
			if (!cachedProperties.containsKey(type)) {
				oldValues = GoSets.newSizedList(1);
				oldValues.add(sgfProperty.value.trim());
				cachedProperties.put(type, oldValues);
			} else {
				// Single-value kinds replace the old value and multi-value kinds append; on this
				// path the value is added without trimming.
				if (!SgfPropertyType.MULTI_VALUE_KINDS.contains(type.kind)) {
					oldValues = (List) cachedProperties.get(type);
					oldValues.clear();
				}
				((List) cachedProperties.get(type)).add(sgfProperty.value);
			}
		}

		return this;

	}

	public String getSingleValue(final SgfPropertyType type) {
		final List values = getValues(type);
		// Absent or multi-valued properties give null, so hasPropertyValue never matches them.
		return (values == null || values.size() != 1) ? null : (String) values.get(0);
	}

	void parseProperties(final String string) {
		if (debug) logger.log("-> "+string);
		final Matcher propertiesMatcher = PROPERTY_PATTERN.matcher(string);
		while (propertiesMatcher.find()) {
			final String code = propertiesMatcher.group(1);
			if (debug) logger.log("\t" + code + " : " + propertiesMatcher.group(2));
			final SgfPropertyType type = (SgfPropertyType) PROPERTY_BY_CODE.get(code);
			// Unknown codes are skipped; a known code replaces any values already stored for it.
			if (type != null) {
				final List values = GoSets.newList();
				final Matcher valuesMatcher = VALUE_PATTERN.matcher(propertiesMatcher.group(2));
				while (valuesMatcher.find()) {
					final String v = valuesMatcher.group(1);
					if (debug) logger.log("\t\t" + v);
					values.add(v.trim());
				}
				properties.put(type, values);
			}
		}
	}

	public void removeProperty(final SgfProperty sgfProperty) {
		properties.remove(sgfProperty.type);
	}

	public boolean hasPropertyValue(final SgfProperty sgfProperty) {
		final String value = getSingleValue(sgfProperty.type);
		return value != null && value.equals(sgfProperty.value);
	}
}
