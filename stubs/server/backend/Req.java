// Stand-in for the app's backend, which cannot be had (see Backend): one parsed request.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request as the routes see it: the path read from the raw request target (absolute-form or
 * origin-form, repeated slashes collapsed), query and form fields, the JSON body, uploaded files,
 * the userToken header and, on /auth/ paths, the logged-in user.
 */
public class Req {

    /** One uploaded file of a multipart/form-data body. */
    public static class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final String path;
    private final String token;
    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, List<Upload>> files = new HashMap<>();
    private JSONObject json = new JSONObject();
    String rest = "";
    JSONObject user;

    Req(String path, String token) {
        this.path = path;
        this.token = token;
    }

    /** The decoded path, always starting with one "/". */
    public String path() {
        return path;
    }

    /** For a prefix route: the part of the path after the prefix (e.g. the id of "/x/get/{id}"). */
    public String rest() {
        return rest;
    }

    /** The userToken header, or null. */
    public String token() {
        return token;
    }

    /** The JSON body (empty when the body was not JSON). */
    public JSONObject json() {
        return json;
    }

    /** A value of the JSON body, else of the form or query fields, as text; null when absent. */
    public String param(String key) {
        if (json.containsKey(key)) {
            return json.getString(key);
        }
        return fields.get(key);
    }

    /** Like param, but answers the request with code 20001 when the value is missing or empty. */
    public String require(String key) {
        String value = param(key);
        if (value == null || value.isEmpty()) {
            throw new Backend.Failure(20001, "缺少参数" + key);
        }
        return value;
    }

    /** The files uploaded under this name (empty when none). */
    public List<Upload> files(String name) {
        List<Upload> list = files.get(name);
        return list == null ? Collections.<Upload>emptyList() : list;
    }

    /** The logged-in user on /auth/ paths (null elsewhere). */
    public JSONObject user() {
        return user;
    }

    /** The logged-in user's customerId on /auth/ paths. */
    public String customerId() {
        return user == null ? null : user.getString("customerId");
    }

    static Req parse(HttpExchange exchange) throws IOException {
        // The raw target: getRequestURI().getPath() would read "//auth/v1/x" as host "auth".
        String target = exchange.getRequestURI().toString();
        if (!target.startsWith("/")) {
            int scheme = target.indexOf("://");
            int slash = scheme < 0 ? -1 : target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int hash = target.indexOf('#');
        if (hash >= 0) {
            target = target.substring(0, hash);
        }
        String query = null;
        int question = target.indexOf('?');
        if (question >= 0) {
            query = target.substring(question + 1);
            target = target.substring(0, question);
        }
        String path = decode(target.replace("+", "%2B")).replaceAll("/{2,}", "/");
        Req r = new Req(path, exchange.getRequestHeaders().getFirst("userToken"));
        if (query != null) {
            r.parseForm(query);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String header = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = header == null ? "" : header.toLowerCase();
        if (type.contains("json")) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                r.json = JSON.parseObject(text);
            }
        } else if (type.startsWith("multipart/form-data")) {
            r.parseMultipart(body, header.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        } else if (body.length > 0) {
            r.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
            Matcher name = NAME.matcher(head);
            Matcher fileName = FILE_NAME.matcher(head);
            if (name.find()) {
                if (fileName.find()) {
                    String contentType = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            contentType = line.substring(13).trim();
                        }
                    }
                    List<Upload> list = files.get(name.group(1));
                    if (list == null) {
                        list = new ArrayList<>();
                        files.put(name.group(1), list);
                    }
                    list.add(new Upload(name.group(1), fileName.group(1), contentType, content));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
