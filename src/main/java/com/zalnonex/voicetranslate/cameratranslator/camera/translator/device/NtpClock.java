package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * NtpClock syncs and compensates for time differences when using remote NTP servers.
 */
public final class NtpClock {

    private long delayMillis;
    public long offsetMillis;
    public long lastSyncRealtime;

    /**
     * Reads four bytes as a big-endian unsigned 32-bit value, returned in a long so values of 2^31
     * and above stay positive.
     */
    private static long readUnsignedInt(byte[] buf, int offset) {
        long b1 = buf[offset];
        long b2 = buf[offset + 1];
        long b3 = buf[offset + 2];
        long b4 = buf[offset + 3];

        // Convert the signed bytes to their unsigned values.
        if ((b1 & 0x80) == 0x80) {
            b1 &= 0x7F;
            b1 += 128;
        }
        if ((b2 & 0x80) == 0x80) {
            b2 &= 0x7F;
            b2 += 128;
        }
        if ((b3 & 0x80) == 0x80) {
            b3 &= 0x7F;
            b3 += 128;
        }
        if ((b4 & 0x80) == 0x80) {
            b4 &= 0x7F;
            b4 += 128;
        }
        return (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
    }

    /**
     * Compute the milliseconds value from the given offset and 64-bit fixed point
     * timestamp.
     * @param buf buffer to read
     * @param offset timestamp starting offset
     * @return fixed point milliseconds
     */
    private static long readNtpMillis(byte[] buf, int offset) {
        // msb is an integral part in seconds, lsb is a fractional part in seconds.
        // time zero is 00:00:00 1 January 1900
        long seconds = readUnsignedInt(buf, offset) - 2208988800L;
        // The fraction is in units of 1/2^32 s; e.g. 0x80000000 gives 500 ms.
        long fraction = readUnsignedInt(buf, offset + 4);
        //  1 seconds =0x100000000 fractions
        return (seconds * 1000) + ((fraction * 1000) / (1L << 32));
    }

    /**
     * Sync with the specified NTP server's host name.
     * @param host name of server
     * @return true if sync was successful
     */
    public final boolean syncTime(String host) {
        DatagramSocket socket = null;
        DatagramPacket packet;

        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(30 * 1000);
            InetAddress address = InetAddress.getByName(host);
            byte[] data = new byte[48];
            packet = new DatagramPacket(data, data.length, address, 123);

            // Leap indicator 0, version 3, mode 3 (client).
            // Everything else is 0 except the transmit timestamp (bytes 40-47).
            data[0] = (3 << 3) + 3;
            long start = System.currentTimeMillis();
            long startElapsed = SystemClock.elapsedRealtime();
            long startSeconds = start / 1000;
            // NTP seconds are counted from 1 January 1900.
            long startNtpSeconds = startSeconds + 2208988800L;
            long startFraction = (start - startSeconds * 1000) * (1L << 32) / 1000;

            // 32-bit fractions: 1<<32
            data[40] = (byte) (startNtpSeconds >> 24);
            data[41] = (byte) (startNtpSeconds >> 16);
            data[42] = (byte) (startNtpSeconds >> 8);
            data[43] = (byte) (startNtpSeconds >> 0);
            data[44] = (byte) (startFraction >> 24);
            data[45] = (byte) (startFraction >> 16);
            data[46] = (byte) (startFraction >> 8);
            // The lowest fraction byte is random, so the timestamp is unlikely to repeat between
            // requests.
            data[47] = (byte) (Math.random() * 0xFF);

            socket.send(packet);

            // The reply is read into the same buffer, so bytes 24 to 47 now hold the server's
            // timestamps.
            packet = new DatagramPacket(data, data.length);
            socket.receive(packet);

            // Elapsed time uses the monotonic clock, so changing the wall clock during the
            // exchange does not skew the delay.
            long endElapsed = SystemClock.elapsedRealtime();
            lastSyncRealtime = endElapsed;
            long elapsedSinceStart = endElapsed - startElapsed;

            long estimatedEnd = start + elapsedSinceStart;
            long originate = readNtpMillis(data, 24);
            long received = readNtpMillis(data, 32);
            long transmit = readNtpMillis(data, 40);

            // Standard NTP offset ((t2 - t1) + (t3 - t4)) / 2, so offsetMillis is the local end
            // time corrected into server time.
            long halfOffsetSum = (received - originate + transmit - estimatedEnd) / 2;
            offsetMillis = estimatedEnd + halfOffsetSum;
            delayMillis = (elapsedSinceStart - (transmit - received));
        } catch (Exception e) {
            return false;

        } finally {
            if (null != socket) {
                socket.close();
            }
        }
        return true;
    }

}
