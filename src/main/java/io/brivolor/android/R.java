package io.brivolor.android;

public final class R {
  private R() {
  }

  public static final class color {
    public static int mg_dark_background = 2130968584;

    public static int mg_light_background = 2130968585;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131099657;

    public static int ic_launcher_foreground = 2131099658;

    public static int ic_login_logo_mark = 2131099659;

    public static int ic_max = 2131099660;

    public static int ic_brivolor_mark = 2131099661;

    public static int ic_telegram = 2131099662;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131361792;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 2131427331;

    public static int login_cta = 2131427351;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_BrivoLor = 2131492881;

    public static int Theme_BrivoLor_Splash = 2131492882;

    private style() {
    }
  }
}
