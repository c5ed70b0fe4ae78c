// Stand-in for the m3u.iptv.parser library: reads an M3U playlist file into its entries.
package m3u.iptv.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3UToolSet {
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    private final List<M3UItem> items = new ArrayList<>();

    public List<M3UItem> getItems() {
        return items;
    }

    // Each "#EXTINF:-1 key="value" ...,Name" line describes the URL line after it; blank lines and
    // other "#" lines (the #EXTM3U header too) are skipped.
    public static M3UToolSet load(String filePath) throws IOException {
        M3UToolSet toolSet = new M3UToolSet();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            M3UItem item = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                if (line.startsWith("#EXTINF:")) {
                    item = parseInfo(line.substring(8));
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    if (item == null)
                        item = new M3UItem();
                    item.streamURL = line;
                    toolSet.items.add(item);
                    item = null;
                }
            }
        }
        return toolSet;
    }

    // The name follows the first comma outside quotes; attribute values may hold commas.
    private static M3UItem parseInfo(String info) {
        int comma = -1;
        boolean quoted = false;
        for (int i = 0; i < info.length() && comma < 0; i++) {
            char c = info.charAt(i);
            if (c == '"')
                quoted = !quoted;
            else if (c == ',' && !quoted)
                comma = i;
        }
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(comma < 0 ? info : info.substring(0, comma));
        while (matcher.find())
            attributes.put(matcher.group(1).toLowerCase(), matcher.group(2).trim());
        M3UItem item = new M3UItem();
        item.channelName = comma < 0 ? "" : info.substring(comma + 1).trim();
        if (item.channelName.isEmpty())
            item.channelName = attributes.get("tvg-name");
        item.groupTitle = attributes.get("group-title");
        item.logoURL = attributes.get("tvg-logo");
        return item;
    }
}
