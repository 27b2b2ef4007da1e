package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The ids aapt gave the resources (target/aapt/R.txt, written in generate-resources) are the ids
 * of the committed R.java: res/values/public.xml pins each one.
 */
public class ResourceIdsTest {

	@Test
	public void everyResourceHasItsRJavaId() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"));
		assertTrue("R.txt lists no resources", lines.size() > 0);
		List<String> wrong = new ArrayList<String>();
		for (String line : lines) {
			String[] f = line.trim().split("\\s+");	// int <type> <name> <id>
			if (!f[0].equals("int")) {
				continue;	// styleable arrays
			}
			String expected;
			try {
				int id = Class.forName(R.class.getName() + "$" + f[1]).getField(f[2]).getInt(null);
				expected = String.format("0x%08x", id);
			} catch (ReflectiveOperationException e) {
				expected = "none";
			}
			if (!expected.equals(f[3])) {
				wrong.add(f[1] + "/" + f[2] + ": aapt " + f[3] + ", R.java " + expected);
			}
		}
		assertEquals("resources whose id differs from R.java", new ArrayList<String>(), wrong);
	}
}
