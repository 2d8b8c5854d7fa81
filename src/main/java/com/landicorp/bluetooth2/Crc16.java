/*
 * Computes a 16-bit CRC over a byte array, shifting the most significant bit first with polynomial
 * 0x1021.
 */
package com.landicorp.bluetooth2;

public class Crc16 {

	private int POLYNOMIAL = 0x1021;

	// CRC-16/CCITT with initial value 0xFFFF
	public short crc16(byte[] data) {
		short crc = (short) 0xFFFF;
		for (int i = 0; i < data.length; i++)
		{
			// A negative byte sign-extends when shifted, but the compound assignment narrows back
			// to 16 bits, so only the byte's own eight bits reach the high half.
			crc ^= (data[i] << 8);
			for (int j = 0; j < 8; j++)
			{
				if ((crc & 0x8000) != 0)
					crc = (short) ((crc << 1) ^ POLYNOMIAL);
				else
					crc <<= 1;
			}
		}

		// The result is a signed short, so callers must mask with 0xFFFF to get the unsigned
		// value; an empty array returns 0xFFFF, which reads as -1.
		return crc;
	}
}
