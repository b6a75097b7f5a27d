package stubserver;

import java.util.Map;

/**
 * Builds the XML replies of the app's servers: {@code <?xml ..?><response><info code=".." msg=".." ../>
 * ..elements..</response>}. Status 0 = success.
 */
final class Xml {

    private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response>\n");

    /** The status element; extra attributes are given as name, value pairs. */
    static Xml info(int code, String msg, String... attrs) {
        Xml x = new Xml();
        x.sb.append("<info code=\"").append(code).append("\" msg=\"").append(esc(msg)).append('"');
        x.attrs(attrs);
        x.sb.append("/>\n");
        return x;
    }

    static Xml ok(String... attrs) {
        return info(0, "ok", attrs);
    }

    static Xml fail(int code, String msg) {
        return info(code, msg);
    }

    /** An empty element with the given attribute pairs. */
    Xml el(String name, String... attrs) {
        sb.append('<').append(name);
        attrs(attrs);
        sb.append("/>\n");
        return this;
    }

    /** An empty element holding the map's entries, leaving out the search keys (starting with '_'). */
    Xml el(String name, Map<String, String> attrs) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                sb.append(' ').append(e.getKey()).append("=\"").append(esc(e.getValue())).append('"');
            }
        }
        sb.append("/>\n");
        return this;
    }

    /** An element holding text. */
    Xml text(String name, String text) {
        sb.append('<').append(name).append('>').append(esc(text)).append("</").append(name).append(">\n");
        return this;
    }

    /** One element of that name per record. */
    Xml all(String name, Iterable<Map<String, String>> records) {
        for (Map<String, String> r : records) {
            el(name, r);
        }
        return this;
    }

    Xml open(String name, String... attrs) {
        sb.append('<').append(name);
        attrs(attrs);
        sb.append(">\n");
        return this;
    }

    Xml close(String name) {
        sb.append("</").append(name).append(">\n");
        return this;
    }

    private void attrs(String[] attrs) {
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
            }
        }
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return sb.toString() + "</response>\n";
    }
}
