/*
 * SendPacket builds an outgoing frame once, in its constructor: the data becomes the body,
 * parseBytes lays out head, length, command, body and check byte, and SIZE is taken from the
 * result. Subclasses only supply a constant command and a factory that prepares the body bytes.
 * Parcel copies are rebuilt from the body alone via bodyOf, so the frame bytes are always derived
 * again.
 */
package com.galtavia.blelocker.library.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.utils.ByteUtils;

import java.nio.ByteBuffer;

public abstract class SendPacket extends Packet implements Parcelable {

    /**
     * getCode and getCheckCode run here, before any subclass field is set, so getCode must not
     * read subclass fields; every subclass shown returns a constant.
     */
    public SendPacket(byte[] data) {
        super();

        if (data != null)
            this.body = new Packet.Body(data);
        this.BUFFER = parseBytes();
        this.SIZE = BUFFER.length;
    }


    /**
     * Reads what Packet.writeToParcel wrote and returns the body, from which the Parcel
     * constructors build the same frame again.
     */
    protected static byte[] bodyOf(Parcel in) {
        // SIZE and BUFFER are read only to move past them, since the constructor regenerates both
        // from the body.
        in.readInt();
        in.createByteArray();
        Body body = in.readParcelable(Body.class.getClassLoader());
        return body != null ? body.value : null;
    }

    /**
     * Allocates exactly 5 bytes plus the body. For a 1-byte body b with command c the result is
     * 'g','t',1,c,b,c^b.
     */
    private byte[] parseBytes() {

        int dataLen = 0;
        int HeadCodeCheckCodeLen = 5;//head 是2字节，长度是1字节，命令码是1字节，校验码是1字节
        if (body != null) {

            HeadCodeCheckCodeLen = HeadCodeCheckCodeLen + body.getSize();
            dataLen = dataLen + body.value.length;
        }

        ByteBuffer buffer = ByteBuffer.allocate(HeadCodeCheckCodeLen);
        buffer.put(Head.value);
        // The length field is a single byte holding the body length only.
        buffer.put(ByteUtils.intToByte(dataLen)); //长度
        buffer.put(this.getCode());

        if (body != null) {
            buffer.put(body.value);
        }

        buffer.put(this.getCheckCode());
        return buffer.array();
    }

    @Override
    public String toString() {
        return "DataPacket{" +
                "code = " + getCode() +
                ", size=" + SIZE +
                '}';
    }


}
