/*
 * Collects hot words into a map sorted by their index attribute, so iteration follows index order
 * whatever order the elements came in. Words without a name are skipped. When toInt falls back,
 * the current map size is used instead: with indexes 0 and 1 taken, a word without an index goes
 * to 2. Equal indexes overwrite each other.
 */
package com.android.cheyooh.net.response.mall;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

/** Hot search words: {@code <info/>} then {@code <hot_word index=".." name=".."/>}, ordered by index. */
public class SearchResultData extends XmlResultData {

    private TreeMap<Integer, String> hotWordMap = new TreeMap<Integer, String>();

    public SearchResultData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        hotWordMap = new TreeMap<Integer, String>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("hot_word".equals(name) && attrs.get("name") != null) {
            hotWordMap.put(toInt(attrs.get("index"), hotWordMap.size()), attrs.get("name"));
        }
    }

    public TreeMap<Integer, String> getHotWordMap() {
        return hotWordMap;
    }
}
