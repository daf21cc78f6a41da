/*
 * OpenLockPacket builds command 0x82 with a body made of fixed parts in order. First comes openKey
 * as one byte, then keyId packed by ByteUtils.int2BCD2 with width 12 plus a zero byte. Next is
 * createDate from ByteUtils.fromInt, and last the secretKey bytes passed through
 * ByteUtils.fillAfterBytes with width 12 and zero fill.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;
import com.galtavia.blelocker.library.utils.ByteUtils;

public class OpenLockPacket extends SendPacket implements Parcelable {

    /**
     * Exceptions from the ByteUtils conversions propagate to the caller. The order of the merges
     * below decides the byte layout, so reordering them changes what the lock receives.
     */
    public static OpenLockPacket newPacket(String keyId, int createDate, String secretKey, int openKey) throws Exception {

        byte openLockKey = ByteUtils.intToByte(openKey);

        int keyIdLen = 6;
        // The width passed is keyIdLen * 2 = 12.
        byte[] keyIdData = ByteUtils.int2BCD2(keyId, keyIdLen * 2);
        // A zero byte is appended right after the packed key id, before the date.
        keyIdData = ByteUtils.byteMerger(keyIdData, (byte) 0);

        byte[] createDateData = ByteUtils.fromInt(createDate);

        byte[] firstData = ByteUtils.byteMerger(openLockKey, keyIdData);
        byte[] secondData = ByteUtils.byteMerger(firstData, createDateData);

        byte[] secertKeyData = ByteUtils.stringToBytes(secretKey);

        byte[] secertKeyLongData = ByteUtils.fillAfterBytes(secertKeyData, 12, (byte) 0);//个数是12个字节

        byte[] thirdData = ByteUtils.byteMerger(secondData, secertKeyLongData);


        return new OpenLockPacket(thirdData);
    }

    private OpenLockPacket(byte[] data) {

        super(data);
    }

    @Override
    public byte getCode() {
        return (byte) 0x82;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * The body restored by bodyOf holds all four parts, so the frame is rebuilt without the
     * original arguments.
     */
    protected OpenLockPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<OpenLockPacket> CREATOR = new Creator<OpenLockPacket>() {
        @Override
        public OpenLockPacket createFromParcel(Parcel source) {
            return new OpenLockPacket(source);
        }

        @Override
        public OpenLockPacket[] newArray(int size) {
            return new OpenLockPacket[size];
        }
    };
}
