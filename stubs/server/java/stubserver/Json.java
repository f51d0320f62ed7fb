// Tiny JSON writer of the stand-in replacement of the app's backend (stubs/server), for local runs and tests.
// An object keeps insertion order; values are String, Number, Boolean, null, Json or a List of those.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final Map<String, Object> map = new LinkedHashMap<>();

    static Json obj() {
        return new Json();
    }

    /** {"result":0} */
    static Json ok() {
        return obj().put("result", 0);
    }

    /** {"result":code,"Error":message} */
    static Json err(int code, String message) {
        return obj().put("result", code).put("Error", message);
    }

    Json put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    static List<Object> list() {
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb, this);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Json) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Json) v).map.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                str(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            String s = v.toString();
            if (v instanceof java.math.BigDecimal) s = ((java.math.BigDecimal) v).stripTrailingZeros().toPlainString();
            sb.append(s);
        } else {
            str(sb, v.toString());
        }
    }

    private static void str(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
