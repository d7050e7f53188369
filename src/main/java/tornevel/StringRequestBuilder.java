package tornevel;

import okhttp3.MediaType;

/**
 * A POST whose body is the plain text in content.
 */
public class StringRequestBuilder extends RequestBuilder {
    public String content;

    StringRequestBuilder() {
        super("POST");
    }

    @Override
    public StringRequestBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public HttpRequest build() {
        body = content == null ? "" : content;
        if (mediaType == null) {
            mediaType = MediaType.parse("text/plain; charset=utf-8");
        }
        return super.build();
    }
}
