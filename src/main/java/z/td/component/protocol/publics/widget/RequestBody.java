/*
 * Wraps an OkHttp request body. The create methods pass the media type's OkHttp form along with
 * text, bytes or a file, and MultipartBody reuses the protected constructor.
 */
package z.td.component.protocol.publics.widget;

import java.io.File;

/**
 * Body of a POST request: text, bytes or a file with its media type.
 */
public class RequestBody {

    private final okhttp3.RequestBody okhttpBody;

    protected RequestBody(okhttp3.RequestBody okhttpBody) {
        this.okhttpBody = okhttpBody;
    }

    public static RequestBody create(MediaType type, String content) {
        // Null content gives an empty body, here and in the byte overload below; the file overload
        // passes the file as given.
        return new RequestBody(okhttp3.RequestBody.create(type.getOkhttpType(), content == null ? "" : content));
    }

    public static RequestBody create(MediaType type, byte[] content) {
        return new RequestBody(okhttp3.RequestBody.create(type.getOkhttpType(), content == null ? new byte[0] : content));
    }

    public static RequestBody create(MediaType type, File file) {
        return new RequestBody(okhttp3.RequestBody.create(type.getOkhttpType(), file));
    }

    public okhttp3.RequestBody getOkhttpBody() {
        return okhttpBody;
    }
}
