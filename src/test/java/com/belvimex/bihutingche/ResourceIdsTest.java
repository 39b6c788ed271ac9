/*
 * Checks that the R.java generated under target/gen gives each resource the same id as the R class
 * compiled into the test classpath. Each nested class is cut out with a regex, and each of its int
 * fields is parsed and looked up in the compiled class by reflection. Missing fields and differing
 * values are collected, so one failure lists every mismatch.
 */
package com.belvimex.bihutingche;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource that aapt builds keeps the id that the committed R class gives it. */
public class ResourceIdsTest {

    @Test
    public void aaptIdsMatchCommittedR() throws Exception {
        String gen = new String(Files.readAllBytes(Paths.get("target/gen/R.java")), "UTF-8");
        // The lazy match ends at the first line holding four spaces and a closing brace, so it
        // depends on the generated file's indentation.
        Matcher type = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(gen);
        List<String> wrong = new ArrayList<String>();
        while (type.find()) {
            // The styleable class also holds int arrays, which the field pattern can't compare.
            if (type.group(1).equals("styleable")) continue;
            // If the compiled R lacks the whole nested class, this throws and the test errors out
            // without listing it.
            Class<?> committed = Class.forName("com.belvimex.bihutingche.R$" + type.group(1));
            Matcher field = Pattern.compile("public static final int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
            while (field.find()) {
                // The hex value is parsed as a long and then cast, keeping its 32 bits: 0x7f0a0012
                // becomes 2131361810.
                int id = (int) Long.parseLong(field.group(2).substring(2), 16);
                Field f;
                try {
                    f = committed.getField(field.group(1));
                } catch (NoSuchFieldException e) {
                    wrong.add(type.group(1) + "." + field.group(1) + " is not in the committed R");
                    continue;
                }
                if (f.getInt(null) != id) wrong.add(type.group(1) + "." + field.group(1) + " got " + field.group(2));
            }
        }
        // Comparing against an empty list makes the failure message print every collected entry.
        assertEquals(new ArrayList<String>(), wrong);
    }
}
