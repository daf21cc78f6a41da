/*
 * GetStatusPacket builds command 0x81 either without a body or with a body holding the longitude
 * bytes followed by the latitude bytes. Both coordinates are converted by ByteUtils.double2Byte,
 * with arguments 10 and 9 respectively. The check byte covers both coordinate blocks.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;
import com.galtavia.blelocker.library.utils.ByteUtils;

public class GetStatusPacket extends SendPacket implements Parcelable {

    /**
     * Longitude comes first, then latitude; swapping the arguments changes the body. Any failure
     * from the conversion or the merge propagates to the caller.
     */
    public static GetStatusPacket newPacket(double lon, double lat) throws Exception {

        byte[] longData = ByteUtils.double2Byte(lon, 10);
        byte[] latData = ByteUtils.double2Byte(lat, 9);

        byte[] ret = ByteUtils.byteMerger(longData, latData);
        return new GetStatusPacket(ret);
    }

    /**
     * Body-less form: the frame is 'g','t',0,0x81,0x81.
     */
    public static GetStatusPacket newPacket() {
        return new GetStatusPacket();
    }

    private GetStatusPacket() {

        super(null);
    }

    private GetStatusPacket(byte[] data) {

        super(data);
    }

    @Override
    public byte getCode() {
        return (byte) 0x81;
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
     * A null body from bodyOf selects the body-less form, so either variant survives a Parcel
     * round trip.
     */
    protected GetStatusPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<GetStatusPacket> CREATOR = new Creator<GetStatusPacket>() {
        @Override
        public GetStatusPacket createFromParcel(Parcel source) {
            return new GetStatusPacket(source);
        }

        @Override
        public GetStatusPacket[] newArray(int size) {
            return new GetStatusPacket[size];
        }
    };
}
