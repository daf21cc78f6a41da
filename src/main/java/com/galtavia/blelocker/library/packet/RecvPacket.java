/*
 * RecvPacket splits a received frame into command (index 3), body (from index 4, length from index
 * 2) and the trailing check byte. It never rejects bad input while parsing. isValidPacket later
 * recomputes the XOR check through Packet.getCheckCode and compares it with the stored byte.
 * analyseErrorCode maps the first body byte to a Code constant.
 */
package com.galtavia.blelocker.library.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.Code;
import com.galtavia.blelocker.library.utils.ByteUtils;

public class RecvPacket extends Packet implements Parcelable {

    private byte code;
    /**
     * Stays 0 when the frame is too short to hold a check byte.
     */
    private byte checkCode;

    /**
     * Short buffers are tolerated: with 3 or fewer bytes the code is 0. For 'g','t',2,0x81,a,b,c
     * the length is 2, 4+2 = 6 < 7, so the body is {a,b} and the check byte is c.
     */
    public RecvPacket(byte[] buffer) {

        super();

        this.SIZE = buffer.length;
        this.BUFFER = buffer;
        this.code = buffer.length > 3 ? buffer[3] : 0;
        int len = buffer.length > 2 ? getPacketLen(buffer) : 0;
        // The body is taken only when the check byte after it also lies inside the buffer, so a
        // truncated frame gets no body.
        if (len > 0 && 4 + len < buffer.length) {
            try {

                byte value[] = ByteUtils.byteCut(buffer, 4, len);
                this.body = new Packet.Body(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (4 + len < buffer.length) {
            this.checkCode = buffer[4 + len];
        }

    }

    /**
     * Accepts only frames whose check byte lies inside the buffer and equals the XOR of command
     * and body. A frame with a body but too short is rejected even though parsing succeeded.
     */
    public boolean isValidPacket() {

        return BUFFER != null && BUFFER.length > 4
                && 4 + getPacketLen(BUFFER) < BUFFER.length
                && this.checkCode == getCheckCode();
    }

    @Override
    public byte getCode() {
        return code;
    }

    public byte[] getData() {

        return body != null ? body.value : ByteUtils.EMPTY_BYTES;
    }


    /**
     * No body leaves code at 0, and 0 falls through to LOCK_UNKNOWN_ERROR, as do all values
     * outside 0xf9..0xff.
     */
    public int analyseErrorCode() {
        byte code = 0;
        if (body != null) {
            code = body.value[0];
        }

        if (code == (byte) 0xff) {
            return Code.LOCK_KEY_ERROR;
        } else if (code == (byte) 0xfe) {
            return Code.LOCK_UNKNOWN_COMMAND;
        } else if (code == (byte) 0xfd) {
            return Code.LOCK_BAD_FRAME;
        } else if (code == (byte) 0xfc) {
            return Code.LOCK_NO_SUCH_RECORD;
        } else if (code == (byte) 0xfb) {
            return Code.LOCK_MOTOR_FAILED;
        } else if (code == (byte) 0xfa) {
            return Code.LOCK_LOW_POWER;
        } else if (code == (byte) 0xf9) {
            return Code.LOCK_BUSY;
        } else {
            return Code.LOCK_UNKNOWN_ERROR;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields go first and the two bytes after them; the private constructor reads them in
     * that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.code);
        dest.writeByte(this.checkCode);
    }

    private RecvPacket(Parcel in) {
        super(in);
        this.code = in.readByte();
        this.checkCode = in.readByte();
    }

    public static final Creator<RecvPacket> CREATOR = new Creator<RecvPacket>() {
        @Override
        public RecvPacket createFromParcel(Parcel source) {
            return new RecvPacket(source);
        }

        @Override
        public RecvPacket[] newArray(int size) {
            return new RecvPacket[size];
        }
    };
}
