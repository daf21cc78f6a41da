/*
 * ConfigGprsPacket builds command 0x8E whose body is one comma-separated text line of eight
 * settings, encoded with String.getBytes. Parcel copies are rebuilt from that text body.
 */
package com.galtavia.blelocker.library.protocol.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavia.blelocker.library.packet.SendPacket;

public class ConfigGprsPacket extends SendPacket implements Parcelable {

    /**
     * Fields go in a fixed order with no escaping, so a comma inside url, port, term or apn shifts
     * every later field. A null string is appended as "null". For
     * "a.b","80","t","x",30,60,true,false the body is "a.b,80,t,x,30,60,1,0", 20 bytes, giving a
     * 25-byte frame.
     */
    public static ConfigGprsPacket newPacket(String url, String port, String term, String apn, int ping, int gpsCircle,
            boolean ring, boolean sms) throws Exception {

        // Booleans travel as the digits 1 and 0, not as true/false.
        int ringData = ring ? 1 : 0;
        int smsData = sms ? 1 : 0;

        StringBuilder sb = new StringBuilder();
        sb.append(url).append(",");
        sb.append(port).append(",");
        sb.append(term).append(",");
        sb.append(apn).append(",");
        sb.append(ping).append(",");
        sb.append(gpsCircle).append(",");
        sb.append(ringData).append(",");
        sb.append(smsData);

        byte[] configData = sb.toString().getBytes();

        return new ConfigGprsPacket(configData);
    }

    private ConfigGprsPacket(byte[] data) {

        super(data);
    }

    @Override
    public byte getCode() {
        return (byte) 0x8E;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected ConfigGprsPacket(Parcel in) {
        super(bodyOf(in));
    }

    public static final Creator<ConfigGprsPacket> CREATOR = new Creator<ConfigGprsPacket>() {
        @Override
        public ConfigGprsPacket createFromParcel(Parcel source) {
            return new ConfigGprsPacket(source);
        }

        @Override
        public ConfigGprsPacket[] newArray(int size) {
            return new ConfigGprsPacket[size];
        }
    };
}
