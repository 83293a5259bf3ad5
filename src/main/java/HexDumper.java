/*
 * Turns a string into a hex dump with one line per 16 bytes: an 8-digit hex offset, each byte as
 * two hex digits, and the bytes as ASCII with '.' for non-printable ones.
 */
import java.nio.charset.StandardCharsets;

/**
 * Shows a text as hex dump: per line the offset, 16 bytes in hex and their
 * printable characters.
 */
public class HexDumper {

	public String dump(String text) {
		// ISO-8859-1 maps each char up to 255 to exactly one byte, so offsets match char
		// positions; higher chars become '?'.
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		StringBuffer dump = new StringBuffer();
		for (int offset = 0; offset < bytes.length; offset += 16) {
			StringBuffer hex = new StringBuffer();
			StringBuffer chars = new StringBuffer();
			for (int i = offset; i < offset + 16; i++) {
				if (i < bytes.length) {
					int value = bytes[i] & 0xff;
					hex.append(toHex(value, 2) + " ");
					chars.append((value >= 32 && value < 127) ? (char) value : '.');
				} else {
					// Pads a short last line with three spaces per missing byte so its character
					// column lines up with the lines above.
					hex.append("   ");
				}
			}
			// For example, the second line starts with 00000010, the offset 16.
			dump.append(toHex(offset, 8) + "  " + hex + " " + chars + "\n");
		}
		return dump.toString();
	}

	private String toHex(int value, int digits) {
		String hex = Integer.toHexString(value).toUpperCase();
		while (hex.length() < digits) {
			hex = "0" + hex;
		}
		return hex;
	}
}
