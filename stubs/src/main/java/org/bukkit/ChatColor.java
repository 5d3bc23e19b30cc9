package org.bukkit;

/** Stand-in for Bukkit's ChatColor: the colour and format codes the plug-in uses, written as '§' + code. */
public enum ChatColor {
	DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
	BOLD('l'), ITALIC('o');

	public static final char COLOR_CHAR = '\u00A7';
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}

	/** Turns altColorChar + a colour or format code (0-9, a-f, k-o, r) into the '§' form. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll("\\Q" + altColorChar + "\\E(?=[0-9A-Fa-fK-Ok-oRr])", String.valueOf(COLOR_CHAR));
	}

	/** Removes every '§' code, as a console shows a message. */
	public static String stripColor(String input) {
		return input == null ? null : input.replaceAll(COLOR_CHAR + ".", "");
	}
}
