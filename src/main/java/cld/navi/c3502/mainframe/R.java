package cld.navi.c3502.mainframe;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int message_dialog_icon=0x7f020001;
    }
    public static final class id {
        public static final int fittableview=0x7f060000;
        public static final int fittableviewhw=0x7f060001;
        public static final int fittable1024x600view=0x7f060002;
        public static final int fittable1024x600viewhw=0x7f060003;
        public static final int nonfittableview=0x7f060004;
        public static final int nonfittableviewhw=0x7f060005;
        public static final int nonfittable1024x600view=0x7f060006;
        public static final int nonfittable1024x600viewhw=0x7f060007;
    }
    public static final class layout {
        public static final int fittable=0x7f030000;
        public static final int fittable1024x600=0x7f030001;
        public static final int nonfittable=0x7f030002;
        public static final int nonfittable1024x600=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
    public static final class style {
        public static final int Theme=0x7f050000;
        public static final int Animation=0x7f050001;
    }
}
