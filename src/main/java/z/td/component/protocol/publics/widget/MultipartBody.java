/*
 * Builds multipart bodies through a wrapped OkHttp builder. Callers set the type, add text and
 * file parts, then call build. The result is a RequestBody subclass, so it goes wherever a plain
 * body does.
 */
package z.td.component.protocol.publics.widget;

/**
 * Multipart request body (file uploads), built part by part.
 */
public final class MultipartBody extends RequestBody {

    public static final MediaType FORM = MediaType.parse("multipart/form-data");
    public static final MediaType MIXED = MediaType.parse("multipart/mixed");

    private MultipartBody(okhttp3.MultipartBody body) {
        super(body);
    }

    public static final class Builder {
        private final okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();

        public Builder setType(MediaType type) {
            builder.setType(type.getOkhttpType());
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            // A null value becomes an empty field, so the part is still sent under its name.
            builder.addFormDataPart(name, value == null ? "" : value);
            return this;
        }

        public Builder addFormDataPart(String name, String fileName, RequestBody body) {
            // The file part's content type comes from the wrapped body, e.g. one made by
            // RequestBody.create(MediaType.type_jpg, file).
            builder.addFormDataPart(name, fileName, body.getOkhttpBody());
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(builder.build());
        }
    }
}
