package com.garmerix.icondottextview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int direction = 2130968939;
        public static final int dot_alignTo = 2130968945;
        public static final int dot_alignToIcon = 2130968946;
        public static final int dot_color = 2130968947;
        public static final int dot_marginBottom = 2130968948;
        public static final int dot_marginLeft = 2130968949;
        public static final int dot_marginRight = 2130968950;
        public static final int dot_marginTop = 2130968951;
        public static final int dot_size = 2130968952;
        public static final int dot_text = 2130968953;
        public static final int dot_textColor = 2130968954;
        public static final int dot_textSize = 2130968955;
        public static final int dot_visible = 2130968956;
        public static final int icon = 2130969149;
        public static final int icon_height = 2130969157;
        public static final int icon_size = 2130969158;
        public static final int icon_width = 2130969159;
        public static final int spacing = 2130969643;
        public static final int text = 2130969744;
        public static final int textColor = 2130969768;
        public static final int textSize = 2130969775;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int default_dot_size = 2131165376;
        public static final int default_dot_text_size = 2131165377;
        public static final int default_icon_size = 2131165378;
        public static final int default_text_size = 2131165379;

        private dimen() {
        }
    }

    public static final class id {
        public static final int bottom = 2131296346;
        public static final int column = 2131296428;
        public static final int column_reverse = 2131296429;
        public static final int left = 2131296603;
        public static final int right = 2131296798;
        public static final int row = 2131296805;
        public static final int row_reverse = 2131296807;
        public static final int top = 2131296907;

        private id() {
        }
    }

    public static final class styleable {
        public static final int IconDotTextView_direction = 0;
        public static final int IconDotTextView_dot_alignTo = 1;
        public static final int IconDotTextView_dot_alignToIcon = 2;
        public static final int IconDotTextView_dot_color = 3;
        public static final int IconDotTextView_dot_marginBottom = 4;
        public static final int IconDotTextView_dot_marginLeft = 5;
        public static final int IconDotTextView_dot_marginRight = 6;
        public static final int IconDotTextView_dot_marginTop = 7;
        public static final int IconDotTextView_dot_size = 8;
        public static final int IconDotTextView_dot_text = 9;
        public static final int IconDotTextView_dot_textColor = 10;
        public static final int IconDotTextView_dot_textSize = 11;
        public static final int IconDotTextView_dot_visible = 12;
        public static final int IconDotTextView_icon = 13;
        public static final int IconDotTextView_icon_height = 14;
        public static final int IconDotTextView_icon_size = 15;
        public static final int IconDotTextView_icon_width = 16;
        public static final int IconDotTextView_spacing = 17;
        public static final int IconDotTextView_text = 18;
        public static final int IconDotTextView_textColor = 19;
        public static final int IconDotTextView_textSize = 20;
        public static final int[] IconDotTextView = {2130968939, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130969149, 2130969157, 2130969158, 2130969159, 2130969643, 2130969744, 2130969768, 2130969775};

        private styleable() {
        }
    }
}
