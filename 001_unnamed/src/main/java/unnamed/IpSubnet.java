/*
 * Holds an IPv4 address and a prefix length, taken from a dotted mask or a number, and can clear
 * the host bits.
 */
package unnamed;

import java.util.Locale;

public class IpSubnet {
	public String ipAddress;
	public int prefixLength;
	
	public IpSubnet(String addr, String mask) {
		ipAddress = addr;

		long maskBits = ipToLong(mask) +  0x100000000L;
		int zeroCount = 0;
		while((maskBits & 1) == 0) {
			++zeroCount;
			maskBits = maskBits >> 1;
		}

		if (maskBits != 0x1FFFFFFFFl >> zeroCount) {
			prefixLength = 32;
		} else {
			prefixLength = 32 - zeroCount;
		}
	}
	
	public IpSubnet(String addr, int pfxlen) {
		prefixLength = pfxlen;
		ipAddress = addr;
	}
	
	public static long ipToLong(String ipaddr){
		String[] addrArray = ipaddr.split("\\.");

		return (Long.parseLong(addrArray[0]) << 24) + 0L
				+ (Integer.parseInt(addrArray[1]) << 16)
				+ (Integer.parseInt(addrArray[2]) << 8)
				+ Integer.parseInt(addrArray[3]);
	}

	public long getAddressValue() {
		return ipToLong(ipAddress);
	}

	/**
	 * Removes host bits.
	 */
	public boolean normalizeAddress() {
		long a = ipToLong(ipAddress);
		long b = (0x0FFffffFFL << (32 - prefixLength)) & a;

		if (b != a) {
			ipAddress = String.format(Locale.ENGLISH, "%d.%d.%d.%d",
					(b & 0x0FF000000) >> 24,
					(b & 0x000FF0000) >> 16,
					(b & 0x00000FF00) >> 8,
					(b & 0x0FF));
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return String.format(Locale.ENGLISH, "%s/%d", ipAddress, prefixLength); 
	}
}
