/*
 * Packet is the common base for lock frames laid out as the two head bytes 'g','t', one length
 * byte, one command byte, the body and one check byte. Subclasses supply the command through
 * getCode and fill SIZE, BUFFER and body in their constructors. getCheckCode derives the check
 * byte from the command and body. writeToParcel and the Parcel constructor must keep the same
 * order: SIZE, then BUFFER, then body.
 */
package com.galtavia.blelocker.library.packet;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galtavia.blelocker.library.utils.ByteUtils;

public abstract class Packet implements Parcelable {

    public static final int PACKET_MAX_SIZE = 20;//最大20字节

    /**
     * Whole-frame length and bytes; the base class never sets them, so they stay 0 and null until
     * a subclass constructor fills them.
     */
    protected int SIZE = 0;
    protected byte[] BUFFER;

    protected Body body;

    public Packet() {
    }

    public abstract byte getCode();

    /**
     * XORs the command byte with every body byte, e.g. code 0x86 with body {0x01,0x02} gives
     * 0x86^0x01^0x02 = 0x85. With no body the XOR of the code alone is the code itself. If merging
     * fails, the error is logged and 0 is returned.
     */
    public byte getCheckCode() {
        if (body == null)
            return getCode();

        byte code = 0;


        try {
            byte[] str = ByteUtils.byteMerger(getCode(), body.value);

            byte BufferSum = 0;

            for (byte singeCode : str) {
                BufferSum = (byte) (BufferSum ^ singeCode);
            }

            code = BufferSum;


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sean", "^^^^^:" + e.toString());
        }

        return code;
    }

    public int getSize() {
        return SIZE;
    }

    public byte[] getBytes() {
        return BUFFER;
    }

    /**
     * Five bytes is the smallest frame: two head bytes, length, command and check byte with an
     * empty body.
     */
    public static boolean isPacket(byte[] buffer) {

        return buffer != null && buffer.length >= 5 && buffer[0] == Head.value[0] && buffer[1] == Head.value[1];
    }

    /**
     * The length byte sits at index 2 and counts only body bytes; the caller must pass at least
     * three bytes.
     */
    public static int getPacketLen(byte[] buffer) {

        return ByteUtils.ubyteToInt(buffer[2]);
    }


    /**
     * Frame start marker, shared by frame building and isPacket.
     */
    protected static class Head {
        static byte[] value = {'g', 't'};
    }

    /**
     * Holds the payload bytes between the command byte and the check byte; its Parcel form is just
     * that array.
     */
    static class Body implements Parcelable {
        byte[] value;

        Body(byte[] value) {

            this.value = value;
        }

        int getSize() {

            return value.length;
        }

        public static final Creator<Body> CREATOR = new Creator<Body>() {
            @Override
            public Body createFromParcel(Parcel in) {
                return new Body(in);
            }

            @Override
            public Body[] newArray(int size) {
                return new Body[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByteArray(this.value);
        }

        protected Body(Parcel in) {
            this.value = in.createByteArray();
        }
    }

    /**
     * Order here must match the Parcel constructor below and SendPacket.bodyOf, which read the
     * same three values back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.SIZE);
        dest.writeByteArray(this.BUFFER);
        dest.writeParcelable(this.body, flags);
    }

    protected Packet(Parcel in) {
        this.SIZE = in.readInt();
        this.BUFFER = in.createByteArray();
        this.body = in.readParcelable(Body.class.getClassLoader());
    }
}
