package com.torvobex.multiactiontextview;

public final class R {
	public static final class string {
		public static final int action_settings = 0x7f0601f5;
		public static final int app_name = 0x7f0601fc;
		public static final int hello_world = 0x7f060235;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f02032a;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070016;
		public static final int activity_vertical_margin = 0x7f070062;
	}
}
