/*
 * Sends a request as one binary POST frame over HTTP or HTTPS and parses the reply into a
 * RawResponse, turning any failure into an error response instead of throwing. The frame is built
 * from the request's fields plus the session device id. A shared static user agent is applied to
 * every connection when it is set.
 */
package com.norvania.dpaysdk.net;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.network.response.RawResponse;
import com.norvania.dpaysdk.request2.BaseRequest;
import com.norvania.dpaysdk.utils.AppUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient2 {

    /**
     * Shared by all calls; while it is null, no User-Agent header is added.
     */
    public static String userAgent;

    public static RawResponse sendRequest(URL url, BaseRequest request) {

        RawResponse re = null;
        HttpURLConnection conn = null;
        try {
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                conn = https;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            applyUserAgent(conn);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("connection", "close");

            // The body is serialized first because its byte length goes into the frame header
            // written below.
            byte[] data = request.toPacket();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Frame layout, big-endian as DataOutputStream writes it: short sequence, int body
            // length, short version, short command, then the device id bytes in the platform
            // charset with no length prefix, one encryption-type byte, the request header, and
            // finally the body.
            out.writeShort(request.sequence);
            out.writeInt(data.length);
            out.writeShort(request.version);
            out.writeShort(request.command);

            out.write(DPayUserSession.getInstance().getDeviceId().getBytes());
            out.writeByte(request.encryptType);
            out.write(request.header);
            out.write(data);
            out.flush();
            out.close();
            conn.connect();

            InputStream in = null;
            try {
                in = conn.getInputStream();
                if (in != null) {
                    re = RawResponse.fromStream(new DataInputStream(in));
                }
            } catch (IOException e) {
                e.printStackTrace();
                in = conn.getErrorStream();
                if (in != null) {
                    re = RawResponse.fromStreamWithRequest(new DataInputStream(in), request);
                }
            }

            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Reached with no response whenever a step above failed or no stream was available; the
        // connectivity check picks NET_ERROR or OTHER_ERROR, so the method never returns null.
        if (re == null) {
            // 判断是网络异常还是其他错误
            if (AppUtils.isNetworkConnected(DPayManager.getApplicationContext())) {
                re = new RawResponse(ErrorCode.OTHER_ERROR, "");
            } else {
                re = new RawResponse(ErrorCode.NET_ERROR, "");
            }
        }
        return re;
    }

    public static String readFully(BufferedReader reader) throws IOException {
        StringBuilder buffer = new StringBuilder();
        String line = null;
        while (true) {
            line = reader.readLine();
            if (line == null) {
                break;
            }
            // Every line, including the last, gets a trailing newline; an empty reader gives an
            // empty string.
            buffer.append(line).append('\n');
        }
        return buffer.toString();
    }

    private static void applyUserAgent(HttpURLConnection conn) {
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
    }
}
