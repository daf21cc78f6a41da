/*
 * GetRecordPacket builds command 0x86 with no body. It shares that command byte with
 * DeleteRecordPacket, which adds a body.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;

public class GetRecordPacket extends SendPacket implements Parcelable {

    public static GetRecordPacket newPacket() {
        return new GetRecordPacket();
    }

    /**
     * The frame is always 'g','t',0,0x86,0x86, five bytes, with a zero length byte.
     */
    private GetRecordPacket() {

        super(null);
    }

    @Override
    public byte getCode() {
        return (byte) 0x86;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected GetRecordPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<GetRecordPacket> CREATOR = new Creator<GetRecordPacket>() {
        @Override
        public GetRecordPacket createFromParcel(Parcel source) {
            return new GetRecordPacket(source);
        }

        @Override
        public GetRecordPacket[] newArray(int size) {
            return new GetRecordPacket[size];
        }
    };
}
