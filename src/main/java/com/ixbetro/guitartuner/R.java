package com.ixbetro.guitartuner;

public final class R {
	public static final class style {
		public static final int Theme = 2131099648;
		public static final int Theme_Translucent = 2131099649;
		public static final int Theme_Transparent = 2131099650;
	}
	public static final class string {
		public static final int about = 2131034123;
		public static final int aboutCompany = 2131034124;
		public static final int about_dialog = 2131034113;
		public static final int activity_name = 2131034114;
		public static final int app_name = 2131034112;
		public static final int guitar_prompt = 2131034120;
		public static final int links = 2131034125;
		public static final int notes_title = 2131034117;
		public static final int off_air = 2131034116;
		public static final int on_air = 2131034115;
		public static final int select_guitar = 2131034118;
		public static final int select_string = 2131034119;
		public static final int string_prompt = 2131034121;
		public static final int string_scale_help = 2131034122;
	}
	public static final class menu {
		public static final int options_menu = 2131165184;
	}
	public static final class layout {
		public static final int aboutdialog = 2130903040;
		public static final int main = 2130903041;
		public static final int scalelayout = 2130903042;
		public static final int test = 2130903043;
	}
	public static final class id {
		public static final int about = 2131230729;
		public static final int frequency = 2131230725;
		public static final int guitartype = 2131230726;
		public static final int mainLayout = 2131230720;
		public static final int quit = 2131230730;
		public static final int scale_help = 2131230724;
		public static final int stop_sound = 2131230728;
		public static final int stringnumber = 2131230727;
		public static final int txtAbout = 2131230721;
		public static final int txtAboutCompany = 2131230722;
		public static final int txtLinks = 2131230723;
	}
	public static final class drawable {
		public static final int andrarr = 2130837504;
		public static final int andrarrfar = 2130837505;
		public static final int andrarroff = 2130837506;
		public static final int andrsc = 2130837507;
		public static final int andrsc2 = 2130837508;
		public static final int background_horisont = 2130837509;
		public static final int blue = 2130837521;
		public static final int goodglow = 2130837510;
		public static final int gradient = 2130837511;
		public static final int gradient2 = 2130837512;
		public static final int green = 2130837520;
		public static final int icon = 2130837513;
		public static final int logo_ixbetro = 2130837514;
		public static final int logo_tuner = 2130837515;
		public static final int red = 2130837519;
		public static final int screen_background_black = 2130837516;
		public static final int translucent_background = 2130837517;
		public static final int transparent_background = 2130837518;
		public static final int white = 2130837522;
	}
	public static final class attr {
	}
	public static final class array {
		public static final int guitartype = 2130968576;
	}
}
