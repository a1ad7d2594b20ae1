// Stand-in server: uploaded images, kept in memory and served over HTTP GET at the URL the upload returns.
package shopserver;

import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;

class ImageApi {

    static void register(ShopServer s) {
        s.on("index/uploadImage", r -> {
            byte[] image = r.files.get("image");
            if (image == null || image.length == 0) throw new ShopServer.ApiError(1, "请选择图片");
            r.message = "上传成功";
            return new JsonPrimitive(store(s, image));
        });
    }

    /** keeps the image and returns its URL */
    static String store(ShopServer s, byte[] image) {
        String path = "images/" + (s.images.size() + 1);
        s.images.put(path, image);
        return s.baseUrl() + path;
    }

    /** answers a GET of a kept image */
    static void serve(ShopServer s, HttpExchange exchange) throws java.io.IOException {
        byte[] image = s.images.get(exchange.getRequestURI().getPath().substring(1));
        if (image == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, image.length);
        OutputStream out = exchange.getResponseBody();
        out.write(image);
        out.close();
    }
}
