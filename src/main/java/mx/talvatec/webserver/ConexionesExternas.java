/*
 * Sends JSON POST and plain GET requests over OkHttp. Depending on the overload, it returns the
 * raw response body or maps it with Gson onto a class the caller passes in. Each call builds its
 * own client with a 20-second connect timeout and prints request and response text to standard
 * output. The POST overload that takes a note key and a cajeroVirtual also records the received
 * body and any error through generaJsonBlob.
 */
package mx.talvatec.webserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.axis.utils.ByteArrayOutputStream;

import rmi.cajeroVirtual;

public class ConexionesExternas {

    /**
     * Same as the full Post with claveNota 0 and no cajeroVirtual, so nothing is recorded through
     * generaJsonBlob.
     */
    public static Object Post(String urlToSend, String dataToSend, Class clase) throws Exception {
        return Post(0, null, urlToSend, dataToSend, clase);
    }

    public static Object Post(int claveNota, cajeroVirtual oCajeroV, String urlToSend, String dataToSend, Class clase) throws Exception {
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20000, TimeUnit.MILLISECONDS).build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, dataToSend);
        System.out.println("dataToSend\n" + dataToSend + "\n");
        Request request = new Request.Builder().url(urlToSend)
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String jsonData0 = response.body().string();
                System.out.println("jsonData0\n" + jsonData0 + "\n");
                // Recording needs both a cajeroVirtual and a positive note key, and it runs before
                // parsing, so the raw body is kept even if Gson then fails.
                if (oCajeroV != null && claveNota > 0) {
                    oCajeroV.generaJsonBlob(claveNota, "", jsonData0, "JSONRecibido", "SPOONITY");
                }
                return new Gson().fromJson(jsonData0, clase);
            } else {
                // For a non-2xx status both the body and a fixed error text are recorded, and the
                // caller gets null instead of an exception.
                String jsonData0 = response.body().string();
                if (oCajeroV != null && claveNota > 0) {
                    oCajeroV.generaJsonBlob(claveNota, "", jsonData0, "JSONRecibido", "SPOONITY");
                    oCajeroV.generaJsonBlob(claveNota, "", "Error al enviar datos a Spoonity", "JSONError", "SPOONITY");
                }
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (oCajeroV != null && claveNota > 0) {
                // String.valueOf turns a null message into "null", and the text is cut to its
                // first 190 characters before recording.
                String mensaje = String.valueOf(ex.getMessage());
                oCajeroV.generaJsonBlob(claveNota, "", mensaje.length() > 190 ? mensaje.substring(0, 190) : mensaje, "JSONError", "SPOONITY");
            }
            // Rethrowing means callers see network and parse failures as exceptions, while non-2xx
            // replies come back as null.
            throw ex;
        }
    }

    /**
     * GET that maps a 2xx body with Gson onto clase. Any other status closes the response and
     * returns null, and I/O or parse errors are printed and rethrown.
     */
    public static Object Get(String urlToSend, Class clase) throws Exception {
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20000, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(urlToSend)
                .method("GET", null)
                .build();
        System.out.println("urlToSend\n" + urlToSend + "\n");
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String jsonData0 = response.body().string();
                System.out.println("jsonData0\n" + jsonData0 + "\n");
                return new Gson().fromJson(jsonData0, clase);
            } else {
                response.close();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Reads the stream to its end and decodes the bytes with the given charset name. The stream is
     * left open for the caller to close.
     */
    public static String readFullyAsString(InputStream inputStream, String encoding)
            throws IOException {
        return readFully(inputStream).toString(encoding);
    }

    private static ByteArrayOutputStream readFully(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        // read returns -1 only at end of stream, and each pass copies just the length bytes
        // actually read into the 1024-byte buffer.
        while ((length = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        return baos;
    }

    /**
     * Unlike the typed Post, this returns the body for every HTTP status, so callers must inspect
     * the text to tell errors apart; only transport failures throw.
     */
    public static String Post(String urlToSend, String dataToSend) throws Exception {
        System.out.println("urlToSend:" + urlToSend);
        System.out.println("dataToSend:" + dataToSend);
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20000, TimeUnit.MILLISECONDS).build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, dataToSend);
        System.out.println("dataToSend\n" + dataToSend + "\n");
        Request request = new Request.Builder().url(urlToSend)
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .build();
        try {
            Response response = client.newCall(request).execute();
            // The body can only be read once
            String respuesta = response.body().string();
            System.out.println("response\n" + respuesta + "\n");
            return respuesta;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Returns the raw body for a 2xx reply and null otherwise, closing the response in that case.
     */
    public static String Get(String urlToSend) throws Exception {
        System.out.println("urlToSend:" + urlToSend);
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20000, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(urlToSend)
                .method("GET", null)
                .build();
        System.out.println("urlToSend\n" + urlToSend + "\n");
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String jsonData0 = response.body().string();
                System.out.println("jsonData0\n" + jsonData0 + "\n");
                return jsonData0;
            } else {
                response.close();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
}
