/*
 * Stand-in for the camera vendor's HiChip P2P SDK, which no registry serves: only the members the
 * app calls, written from its calls. Ints are little-endian; text fields are fixed-size, padded
 * with zeros and cut to fit.
 */
package com.hichip.content;

import com.hichip.tools.Packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class HiChipDefines {
	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** User name and password: u32 channel, 64-byte user name, 64-byte password. */
	public static class HI_P2P_S_AUTH {
		public static byte[] parseContent(int channel, String username, String password) {
			return buffer(132).putInt(channel)
					.put(Arrays.copyOf(username.getBytes(StandardCharsets.UTF_8), 64))
					.put(Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), 64)).array();
		}
	}

	/** Password change: the new HI_P2P_S_AUTH block, then the old one. */
	public static class HI_P2P_SET_AUTH {
		public static byte[] parseContent(byte[] newAuth, byte[] oldAuth) {
			return buffer(newAuth.length + oldAuth.length).put(newAuth).put(oldAuth).array();
		}
	}

	/** Wi-Fi to join: u32 channel, u32 enable, Mode, EncType, 64-byte SSID, 64-byte key. */
	public static class HI_P2P_S_WIFI_PARAM {
		public static byte[] parseContent(int channel, int enable, byte mode, byte encType,
				byte[] ssid, byte[] key) {
			return buffer(138).putInt(channel).putInt(enable).put(mode).put(encType)
					.put(Arrays.copyOf(ssid, 64)).put(Arrays.copyOf(key, 64)).array();
		}
	}

	/** Wi-Fi to test: the HI_P2P_S_WIFI_PARAM fields, then a u32 check mode. */
	public static class HI_P2P_S_WIFI_CHECK {
		public static byte[] parseContent(int channel, int enable, byte mode, byte encType,
				byte[] ssid, byte[] key, int check) {
			return buffer(142)
					.put(HI_P2P_S_WIFI_PARAM.parseContent(channel, enable, mode, encType, ssid, key))
					.putInt(check).array();
		}
	}

	/** One network of the legacy list: 32-byte SSID, then Mode, EncType, Signal, Status. */
	public static class SWifiAp {
		public byte[] strSSID;
		public byte Mode;
		public byte EncType;
		public byte Signal;
		public byte Status;

		public SWifiAp(byte[] strSSID, byte mode, byte encType, byte signal, byte status) {
			this.strSSID = strSSID;
			this.Mode = mode;
			this.EncType = encType;
			this.Signal = signal;
			this.Status = status;
		}

		public static int getTotalSize() {
			return 36;
		}
	}

	/** One network of the extended list, at offset: 64-byte SSID, then Mode, EncType, Signal, Status. */
	public static class SWifiAp_Ext {
		public byte[] strSSID;
		public byte Mode;
		public byte EncType;
		public byte Signal;
		public byte Status;

		public SWifiAp_Ext(byte[] data, int offset) {
			strSSID = Arrays.copyOfRange(data, offset, offset + 64);
			Mode = data[offset + 64];
			EncType = data[offset + 65];
			Signal = data[offset + 66];
			Status = data[offset + 67];
		}
	}

	/** Header of the extended list: u32Num networks follow; flag 1 marks the last reply. */
	public static class HI_P2P_S_WIFI_LIST_EXT {
		public int u32Num;
		public int flag;

		public HI_P2P_S_WIFI_LIST_EXT(byte[] data) {
			u32Num = Packet.byteArrayToInt_Little(data, 0);
			flag = Packet.byteArrayToInt_Little(data, 4);
		}
	}
}
