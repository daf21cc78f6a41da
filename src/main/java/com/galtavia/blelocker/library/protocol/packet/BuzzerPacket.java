/*
 * BuzzerPacket builds command 0x8D whose body is a 4-character random string from
 * StringUtils.generateRandom, encoded with getBytes, followed by the byte 0xf2. Parcel copies keep
 * the same random bytes, because they are rebuilt from the stored body instead of calling
 * newPacket again.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;
import com.galtavia.blelocker.library.utils.ByteUtils;
import com.galtavia.blelocker.library.utils.StringUtils;

public class BuzzerPacket extends SendPacket implements Parcelable {

    public static BuzzerPacket newPacket() throws Exception {
        String verification = StringUtils.generateRandom(4);
        byte[] verificat = verification.getBytes();
        // The fixed 0xf2 byte comes last, after the random bytes, so it sits just before the
        // frame's check byte.
        byte[] serial = ByteUtils.byteMerger(verificat, (byte) 0xf2);

        return new BuzzerPacket(serial);
    }

    private BuzzerPacket(byte[] data) {

        super(data);
    }

    @Override
    public byte getCode() {
        return (byte) 0x8D;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected BuzzerPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<BuzzerPacket> CREATOR = new Creator<BuzzerPacket>() {
        @Override
        public BuzzerPacket createFromParcel(Parcel source) {
            return new BuzzerPacket(source);
        }

        @Override
        public BuzzerPacket[] newArray(int size) {
            return new BuzzerPacket[size];
        }
    };
}
