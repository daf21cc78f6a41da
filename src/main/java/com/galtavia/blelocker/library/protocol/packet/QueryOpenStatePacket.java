/*
 * QueryOpenStatePacket builds command 0x90 with no body.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;

public class QueryOpenStatePacket extends SendPacket implements Parcelable {

    public static QueryOpenStatePacket newPacket() {
        return new QueryOpenStatePacket();
    }

    /**
     * The frame is always 'g','t',0,0x90,0x90: five bytes, length 0, with the check byte equal to
     * the command.
     */
    private QueryOpenStatePacket() {

        super(null);
    }

    @Override
    public byte getCode() {
        return (byte) 0x90;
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
     * bodyOf returns null here, which reproduces the same five bytes.
     */
    protected QueryOpenStatePacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<QueryOpenStatePacket> CREATOR = new Creator<QueryOpenStatePacket>() {
        @Override
        public QueryOpenStatePacket createFromParcel(Parcel source) {
            return new QueryOpenStatePacket(source);
        }

        @Override
        public QueryOpenStatePacket[] newArray(int size) {
            return new QueryOpenStatePacket[size];
        }
    };
}
