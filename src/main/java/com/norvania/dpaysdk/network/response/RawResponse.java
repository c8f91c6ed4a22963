/*
 * Holds a packet header and body text, built either directly, from a binary stream with a full
 * header, or from a body-only stream. The BaseResponse subclasses in this package read the
 * header's result code and the body from these objects.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.HttpClient2;
import com.norvania.dpaysdk.request2.BaseRequest;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RawResponse {
    PacketHeader header;
    String body;

    /**
     * Private so the only empty instances come from the factory methods, which always set a header
     * before returning.
     */
    private RawResponse() {
    }

    /**
     * Used when no stream exists; only resultCode is set, and the other header fields keep
     * PacketHeader's defaults.
     */
    public RawResponse(ErrorCode code, String body) {
        header = new PacketHeader();
        header.resultCode = code;
        this.body = body;
    }

    // Reads the packet header fields, then the remaining stream as the body text.
    public static RawResponse fromStream(DataInputStream dataIn) {
        RawResponse response = new RawResponse();
        try {
            response.header = new PacketHeader();
            // Fields are read big-endian in a fixed order: 2-byte version, 4-byte session id,
            // 1-byte encoding, 4-byte result code, 2-byte body length, which is 13 bytes before
            // the reserved block; reordering these reads shifts every later field.
            response.header.version = dataIn.readShort();
            response.header.sessionId = dataIn.readInt();
            response.header.encodingType = dataIn.readByte();
            response.header.resultCode = ErrorCode.fromCode(dataIn.readInt());
            response.header.bodyLength = dataIn.readShort();
            dataIn.read(response.header.reserved);
            // The body is the rest of the stream, read as text with the platform default charset;
            // bodyLength does not limit this read.
            response.body = HttpClient2.readFully(new BufferedReader(new InputStreamReader(dataIn), 512));
        } catch (IOException e) {
            e.printStackTrace();
            // The header was created before any read, so an I/O failure still returns a non-null
            // header, marked OTHER_ERROR, with whatever fields were read before the error.
            response.header.resultCode = ErrorCode.OTHER_ERROR;
        }
        return response;
    }

    // Builds an error response from a body-only stream, taking header values from the request.
    public static RawResponse fromStreamWithRequest(DataInputStream dataIn, BaseRequest request) {
        RawResponse response = new RawResponse();
        try {
            response.header = new PacketHeader();
            response.header.encodingType = 0;
            // The request's command value is stored in bodyLength; no length is read from this
            // stream.
            response.header.bodyLength = request.command;
            // The result code is fixed at OTHER_ERROR whatever the body holds, so subclasses that
            // parse only on SUCCESS leave their fields unset.
            response.header.resultCode = ErrorCode.OTHER_ERROR;
            response.body = HttpClient2.readFully(new BufferedReader(new InputStreamReader(dataIn), 512));
        } catch (IOException e) {
            // On failure body stays null, while the header is already complete.
            e.printStackTrace();
        }
        return response;
    }
}
