/*
 * UpdateKeyPacket builds command 0xA0 with a body of the first string, then the second string,
 * then one loop byte. The first string is passed through ByteUtils.fillAfterBytes with width 80
 * and the second with width 16, both zero-filled. Parcel copies are rebuilt from the stored body.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;
import com.galtavia.blelocker.library.utils.ByteUtils;

public class UpdateKeyPacket extends SendPacket implements Parcelable {

    /**
     * If fillAfterBytes returns exactly the requested widths, the body is 80 + 16 + 1 = 97 bytes.
     * That gives a length byte of 97 and a 102-byte frame. A null first or second throws here, as
     * do failures in the ByteUtils calls.
     */
    public static UpdateKeyPacket newPacket(String first, String second, int loop) throws Exception {

        int secretLen = 80;
        byte[] firstData = ByteUtils.fillAfterBytes(first.getBytes(), secretLen, (byte) 0);//80个字节
        byte[] secondData = ByteUtils.fillAfterBytes(second.getBytes(), 16, (byte) 0);

        // The loop count goes in as a single byte after both padded strings.
        byte loopData = ByteUtils.intToByte(loop);
        byte[] ret = ByteUtils.byteMerger(firstData, secondData);

        ret = ByteUtils.byteMerger(ret, loopData);

        return new UpdateKeyPacket(ret);
    }

    private UpdateKeyPacket(byte[] data) {

        super(data);
    }

    @Override
    public byte getCode() {
        return (byte) 0xA0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected UpdateKeyPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<UpdateKeyPacket> CREATOR = new Creator<UpdateKeyPacket>() {
        @Override
        public UpdateKeyPacket createFromParcel(Parcel source) {
            return new UpdateKeyPacket(source);
        }

        @Override
        public UpdateKeyPacket[] newArray(int size) {
            return new UpdateKeyPacket[size];
        }
    };
}
