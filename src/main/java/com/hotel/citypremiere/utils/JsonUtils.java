package com.hotel.citypremiere.utils;

public class JsonUtils {

	/**
	 * Escapes a text for a JavaScript string literal: backslash, both quotes and control
	 * characters. Other characters, Arabic included, are kept. Example: a'b becomes a\'b.
	 */
	public static String escapeJavaScript(String text) {
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
