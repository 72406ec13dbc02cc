package com.vallanex.sniffings.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * J19: the suggestion hosts (Baidu first, 360 as fallback) are fixed outside addresses that can't be had here, so
 * their answers are made by the test and handed to the parsing that fetch applies to each.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestApiTest {
    @SuppressWarnings("unchecked")
    private static List<String> parse(String host, String body) throws Exception {
        Method m = SearchSuggestApi.class.getDeclaredMethod(host, String.class);
        m.setAccessible(true);
        return (List<String>) m.invoke(null, body);
    }

    @Test
    public void eachHostsAnswerIsRead() throws Exception {
        assertEquals(Arrays.asList("猫咪", "猫和老鼠"), parse("parseBaidu", "[\"猫\",[\"猫咪\",\"\",\"猫和老鼠\"],[],[]]"));
        StringBuilder twelve = new StringBuilder("[\"a\",[");
        for (int i = 0; i < 12; i++) twelve.append(i == 0 ? "" : ",").append("\"a").append(i).append('"');
        assertEquals(10, parse("parseBaidu", twelve + "]]").size());
        assertEquals(Collections.emptyList(), parse("parseBaidu", "<html>busy</html>"));

        assertEquals(Arrays.asList("猫咪", "猫粮"),
                parse("parse360", "cb({\"query\":\"猫\",\"result\":[{\"word\":\"猫咪\"},{\"word\":\"\"},{\"x\":1},{\"word\":\"猫粮\"}]})"));
        assertEquals(Collections.emptyList(), parse("parse360", "{\"error\":1}"));
    }
}
