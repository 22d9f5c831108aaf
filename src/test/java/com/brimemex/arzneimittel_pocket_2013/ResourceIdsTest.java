/*
 * Collects every R.type.name reference in the main sources, skipping R.java files, and looks each
 * name up by reflection in the app's R class and in the drag-drop module's R class. Each id found
 * is resolved through the running app's Resources back to type/name. Mismatches and missing
 * entries are gathered into one list, so a failure shows all of them at once. A name absent from
 * one R class is skipped for that class.
 */
package com.brimemex.arzneimittel_pocket_2013;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Every resource that the main code names resolves in the loaded table to its R.java name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyResourceTheCodeUsesResolvesToItsRJavaName() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		TreeSet<String> used = new TreeSet<String>();
		// \b also matches after a dot, so android.R references are collected as well; they count
		// only if the same name exists in one of the two R classes.
		Pattern reference = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
		List<Path> sources = new ArrayList<Path>();
		try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
			walk.filter(p -> p.toString().endsWith(".java") && !p.getFileName().toString().equals("R.java")).forEach(sources::add);
		}
		for (Path source : sources) {
			Matcher m = reference.matcher(read(source));
			while (m.find()) {
				used.add(m.group(1) + "/" + m.group(2));
			}
		}
		List<String> wrong = new ArrayList<String>();
		for (String name : used) {
			String[] parts = name.split("/");
			for (Class<?> r : new Class<?>[] { R.class, com.brimemex.ap_paged_drag_drop.R.class }) {
				int id;
				try {
					id = Class.forName(r.getName() + "$" + parts[0]).getField(parts[1]).getInt(null);
				} catch (ReflectiveOperationException notInThisR) {
					continue;
				}
				try {
					String found = resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
					// Dotted resource names appear in R with underscores, so a found name matches
					// once its dots become underscores.
					if (!found.equals(name) && !found.replace('.', '_').equals(name)) {
						wrong.add(name + " -> " + found);
					}
				} catch (Resources.NotFoundException e) {
					wrong.add(name + " -> missing");
				}
			}
		}
		assertEquals(new ArrayList<String>(), wrong);
	}

	private static String read(Path path) {
		try {
			return new String(Files.readAllBytes(path), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
