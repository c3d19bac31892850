/*
 * Stand-in for the native game engine: the calls UtmTagsCollector makes into it, written to the journal.
 */
package engine;

import com.zf3.analytics.UtmTagsCollector;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UtmTagsCollector.class)
public class ShadowUtmTagsCollector {
    @Implementation
    protected void onUtmTagsCollected(Iterator<Map.Entry<String, String>> entries) {
        Map<String, String> tags = new TreeMap<>();
        entries.forEachRemaining(entry -> tags.put(entry.getKey(), entry.getValue()));
        NativeJournal.record("UtmTagsCollector", "onUtmTagsCollected", tags);
    }
}
