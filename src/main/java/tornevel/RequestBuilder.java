package tornevel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Collects what one HTTP request needs. GET puts params in the query; POST sends body with
 * mediaType when body is set, a multipart form when files were added, else a url-encoded form.
 */
public class RequestBuilder {
    String method;
    String url;
    Map<String, String> params;
    Map<String, String> headers = new LinkedHashMap<>();
    List<Object[]> files = new ArrayList<>();
    public String body;
    public MediaType mediaType;

    RequestBuilder(String method) {
        this.method = method;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    public RequestBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    /** Adds one file part: form field name, file name sent, file. */
    public RequestBuilder addFile(String name, String fileName, File file) {
        files.add(new Object[]{name, fileName, file});
        return this;
    }

    public RequestBuilder post() {
        method = "POST";
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(this);
    }
}
