/*
 * LowPowerPacket builds command 0x99 with a one-byte body: 1 when enabling and 0 when disabling.
 * Parcel copies are rebuilt from that byte.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;
import com.galtavia.blelocker.library.utils.ByteUtils;

public class LowPowerPacket extends SendPacket implements Parcelable {

    public static LowPowerPacket newPacket(boolean enable) {


        // Enabling gives 'g','t',1,0x99,0x01,0x98 (0x99^0x01 = 0x98). Disabling gives
        // 'g','t',1,0x99,0x00,0x99, whose check byte equals the command.
        int enableData = enable ? 1 : 0;

        byte signle = ByteUtils.intToByte(enableData);

        byte[] data = {signle};


        return new LowPowerPacket(data);
    }

    private LowPowerPacket(byte[] data) {

        super(data);
    }

    @Override
    public byte getCode() {
        return (byte) 0x99;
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
     * The single stored byte is enough to rebuild the whole 6-byte frame.
     */
    protected LowPowerPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<LowPowerPacket> CREATOR = new Creator<LowPowerPacket>() {
        @Override
        public LowPowerPacket createFromParcel(Parcel source) {
            return new LowPowerPacket(source);
        }

        @Override
        public LowPowerPacket[] newArray(int size) {
            return new LowPowerPacket[size];
        }
    };
}
