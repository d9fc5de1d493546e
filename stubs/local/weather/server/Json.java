// Local stand-in for the weather, air-quality and city servers: a small JSON writer (JDK only, no library).
package local.weather.server;

/**
 * Builds JSON text by hand. Values are String, Number, Boolean, Obj, Arr or null; callers round
 * doubles themselves, whole doubles are written without a fraction.
 */
final class Json {

    private Json() {
    }

    static Obj obj() {
        return new Obj();
    }

    static Arr arr() {
        return new Arr();
    }

    static final class Obj {
        private final StringBuilder sb = new StringBuilder("{");
        private boolean empty = true;

        Obj put(String key, Object value) {
            if (!empty) {
                sb.append(',');
            }
            empty = false;
            quote(sb, key);
            sb.append(':');
            value(sb, value);
            return this;
        }

        @Override
        public String toString() {
            return sb + "}";
        }
    }

    static final class Arr {
        private final StringBuilder sb = new StringBuilder("[");
        private boolean empty = true;

        Arr add(Object value) {
            if (!empty) {
                sb.append(',');
            }
            empty = false;
            value(sb, value);
            return this;
        }

        @Override
        public String toString() {
            return sb + "]";
        }
    }

    /** One-element array holding {"value": text}, the way the WorldWeatherOnline feed wraps texts. */
    static Arr valueArr(String text) {
        return arr().add(obj().put("value", text));
    }

    private static void value(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            quote(sb, (String) value);
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // JSON has no NaN or infinity, so these are written as 0 instead of being rejected.
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                sb.append('0');
            } else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                sb.append((long) d);
            } else {
                sb.append(d);
            }
        } else {
            sb.append(value);
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
