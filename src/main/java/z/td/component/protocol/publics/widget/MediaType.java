/*
 * Wraps an OkHttp media type so callers in the widget package can build request bodies without
 * importing OkHttp. The constants are parsed once, when the class loads, and RequestBody and
 * MultipartBody reach the wrapped value through getOkhttpType.
 */
package z.td.component.protocol.publics.widget;

/**
 * Content type of a request body; wraps the OkHttp media type.
 */
public final class MediaType {

    public static final MediaType type_json = parse("application/json; charset=utf-8");
    public static final MediaType type_jpg = parse("image/jpeg");
    public static final MediaType type_form = parse("application/x-www-form-urlencoded");
    public static final MediaType type_stream = parse("application/octet-stream");
    public static final MediaType type_text = parse("text/plain; charset=utf-8");

    private final okhttp3.MediaType okhttpType;

    private MediaType(okhttp3.MediaType okhttpType) {
        this.okhttpType = okhttpType;
    }

    public static MediaType parse(String type) {
        // okhttp3.MediaType.get throws IllegalArgumentException on a malformed type string, so a
        // bad constant above makes class initialization fail.
        return new MediaType(okhttp3.MediaType.get(type));
    }

    public okhttp3.MediaType getOkhttpType() {
        return okhttpType;
    }

    @Override
    public String toString() {
        return okhttpType.toString();
    }
}
