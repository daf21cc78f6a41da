/*
 * GetGprsConfigPacket builds command 0x8F with no body.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;

public class GetGprsConfigPacket extends SendPacket implements Parcelable {

    public static GetGprsConfigPacket newPacket() {
        return new GetGprsConfigPacket();
    }

    /**
     * The frame is always the 5 bytes 'g','t',0,0x8F,0x8F, since the check byte of an empty body
     * is the command itself.
     */
    private GetGprsConfigPacket() {

        super(null);
    }

    @Override
    public byte getCode() {
        return (byte) 0x8F;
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
     * bodyOf returns null here, which reproduces the same body-less frame.
     */
    protected GetGprsConfigPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<GetGprsConfigPacket> CREATOR = new Creator<GetGprsConfigPacket>() {
        @Override
        public GetGprsConfigPacket createFromParcel(Parcel source) {
            return new GetGprsConfigPacket(source);
        }

        @Override
        public GetGprsConfigPacket[] newArray(int size) {
            return new GetGprsConfigPacket[size];
        }
    };
}
