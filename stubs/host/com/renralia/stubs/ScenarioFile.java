/*
 * Part of the game server stand-in: writes a scenario file (.dat) in the layout the app's reader
 * takes (ScriptConvertGameData, ScriptWbxmlParser with the 3.0 tag table): a 1-byte lead, the
 * script section's length and the script, then each image as length, 10-byte name and bytes.
 * The script comes from a plain XML text whose element names are the reader's tags.
 */
package com.renralia.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.renralia.script.ScriptWbxmlPack;

public final class ScenarioFile {
	private static final Charset SJIS = Charset.forName("Shift_JIS");

	private ScenarioFile() {
	}

	/** Packs the scenario XML and the images (file name to bytes, names of at most 10 characters). */
	public static byte[] pack(String xml, Map<String, byte[]> images) throws Exception {
		List<String> tags = Arrays.asList(new ScriptWbxmlPack().getCodePage30()[0]);
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		// version 3, public id 1, charset 17 (Shift_JIS), no string table, 0xFF: the 3.0 tag table
		script.write(new byte[] { 0x03, 0x01, 0x11, 0x00, (byte) 0xFF });
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		write(root, tags, script);

		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(file);
		out.writeByte(0);
		out.writeInt(script.size());
		script.writeTo(out);
		for (Map.Entry<String, byte[]> e : images.entrySet()) {
			out.writeInt(e.getValue().length);
			out.write(Arrays.copyOf(e.getKey().getBytes("US-ASCII"), 10));
			out.write(e.getValue());
		}
		return file.toByteArray();
	}

	private static void write(Element e, List<String> tags, ByteArrayOutputStream out) throws IOException {
		int index = tags.indexOf(e.getTagName());
		if (index < 0) {
			throw new IOException("not a scenario tag: " + e.getTagName());
		}
		out.write(0x45 + index);
		StringBuilder text = new StringBuilder();
		boolean children = false;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children = true;
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		if (!children) {
			out.write(0x03);
			out.write(text.toString().trim().getBytes(SJIS));
			out.write(0x00);
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				write((Element) n, tags, out);
			}
		}
		out.write(0x01);
	}
}
