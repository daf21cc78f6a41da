/*
 * QueryRunStatePacket builds command 0x93 with no body.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;

public class QueryRunStatePacket extends SendPacket implements Parcelable {

    public static QueryRunStatePacket newPacket() {
        return new QueryRunStatePacket();
    }

    /**
     * The frame is always 'g','t',0,0x93,0x93: five bytes, with the check byte equal to the
     * command since the body is empty.
     */
    private QueryRunStatePacket() {

        super(null);
    }

    @Override
    public byte getCode() {
        return (byte) 0x93;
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
     * A null body from bodyOf rebuilds the same body-less frame.
     */
    protected QueryRunStatePacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<QueryRunStatePacket> CREATOR = new Creator<QueryRunStatePacket>() {
        @Override
        public QueryRunStatePacket createFromParcel(Parcel source) {
            return new QueryRunStatePacket(source);
        }

        @Override
        public QueryRunStatePacket[] newArray(int size) {
            return new QueryRunStatePacket[size];
        }
    };
}
