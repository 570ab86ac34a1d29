package com.fast.channel_daqian;

public final class R {
    private R() {
    }

    public static final class id {
        public static int btn_get_utma = 2131099697;
        public static int btn_pay = 2131099699;
        public static int exit_game = 2131099716;
        public static int init = 2131099767;
        public static int login = 2131099780;
        public static int logout_user = 2131099781;
        public static int sub_data = 2131099877;
        public static int switch_user = 2131099878;

        private id() {
        }
    }

    public static final class layout {
        public static int fusion_activity_demo = 2131230736;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131296262;
        public static int ic_launcher_round = 2131296265;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131427328;

        private string() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131623938;

        private xml() {
        }
    }
}
