/*
 * RestartPacket builds command 0x89 with the fixed one-byte body 0xf0.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;

public class RestartPacket extends SendPacket implements Parcelable {
    public static RestartPacket newPacket() {

        // Frame: 'g','t',1,0x89,0xF0, then check byte 0x89^0xF0 = 0x79, six bytes in all.
        byte[] data = {(byte) 0xf0};
        return new RestartPacket(data);
    }

    private RestartPacket(byte[] data) {

        super(data);
    }

    @Override
    public byte getCode() {
        return (byte) 0x89;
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
     * The stored body is always the single 0xf0 byte, so the rebuilt frame matches the one
     * newPacket makes.
     */
    protected RestartPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<RestartPacket> CREATOR = new Creator<RestartPacket>() {
        @Override
        public RestartPacket createFromParcel(Parcel source) {
            return new RestartPacket(source);
        }

        @Override
        public RestartPacket[] newArray(int size) {
            return new RestartPacket[size];
        }
    };
}
