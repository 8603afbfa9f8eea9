package fr.zalbenia.materialedittext.lib;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 2130772275;
        public static final int errorColor = 2130771969;
        public static final int floatingLabel = 2130772276;
        public static final int maxCharacters = 2130771972;
        public static final int withIcon = 2130772277;
    }
    public static final class color {
        public static final int material_red = 2131558526;
        public static final int material_red_500 = 2131558527;
    }
 
    public static final class styleable {
        public static final int[] fullwidthEditText = { 
            attr.errorColor, attr.maxCharacters
        };
        public static final int[] materialEditText = { 
            attr.errorColor, attr.maxCharacters, attr.backgroundColor, attr.floatingLabel, attr.withIcon
        };
        
        public static final int fullwidthEditText_errorColor = 0;
        public static final int fullwidthEditText_maxCharacters = 1;        
        public static final int materialEditText_errorColor = 0;
        public static final int materialEditText_maxCharacters = 1;
        public static final int materialEditText_backgroundColor = 2;
        public static final int materialEditText_floatingLabel = 3;
        public static final int materialEditText_withIcon = 4;        
    }
}
