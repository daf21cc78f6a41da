/*
 * ExitFactoryPacket builds command 0xA1 with no body.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;

public class ExitFactoryPacket extends SendPacket implements Parcelable {

    public static ExitFactoryPacket newPacket() {
        return new ExitFactoryPacket();
    }

    /**
     * With no body the frame is 'g','t',0,0xA1,0xA1, because the check byte of an empty body
     * equals the command.
     */
    private ExitFactoryPacket() {

        super(null);
    }

    @Override
    public byte getCode() {
        return (byte) 0xA1;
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
     * bodyOf yields null here, so the rebuilt frame is again the 5-byte body-less form.
     */
    protected ExitFactoryPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<ExitFactoryPacket> CREATOR = new Creator<ExitFactoryPacket>() {
        @Override
        public ExitFactoryPacket createFromParcel(Parcel source) {
            return new ExitFactoryPacket(source);
        }

        @Override
        public ExitFactoryPacket[] newArray(int size) {
            return new ExitFactoryPacket[size];
        }
    };
}
