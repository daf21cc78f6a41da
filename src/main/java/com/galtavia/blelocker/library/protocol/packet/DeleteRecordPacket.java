/*
 * DeleteRecordPacket builds command 0x86 with the tickNum string converted by
 * ByteUtils.stringToBytes as its body. GetRecordPacket uses the same command byte 0x86, so the two
 * frames differ only in whether a body is present. Parcel copies are rebuilt from the body.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;
import com.galtavia.blelocker.library.utils.ByteUtils;

public class DeleteRecordPacket extends SendPacket implements Parcelable {

    public static DeleteRecordPacket newPacket(String tickNum) {
        byte[] data = ByteUtils.stringToBytes(tickNum);
        return new DeleteRecordPacket(data);
    }

    private DeleteRecordPacket(byte[] data) {

        super(data);
    }

    /**
     * A body-less frame with this same byte is what GetRecordPacket sends.
     */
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

    protected DeleteRecordPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<DeleteRecordPacket> CREATOR = new Creator<DeleteRecordPacket>() {
        @Override
        public DeleteRecordPacket createFromParcel(Parcel source) {
            return new DeleteRecordPacket(source);
        }

        @Override
        public DeleteRecordPacket[] newArray(int size) {
            return new DeleteRecordPacket[size];
        }
    };
}
