package org.briralor.qtvlm;

public final class R {
  private R() {}

  public static final class array {
    public static int bundled_libs = 2130771968;
    public static int load_local_libs = 2130771969;
    public static int qt_libs = 2130771970;

    private array() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131034139;
    public static int ic_launcher_foreground = 2131034140;
    public static int icon = 2131034141;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131296256;
    public static int ic_launcher_round = 2131296257;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131427329;
    public static int bundle_local_qt_libs = 2131427330;
    public static int fatal_error_msg = 2131427356;
    public static int system_libs_prefix = 2131427358;
    public static int use_local_qt_libs = 2131427359;

    private string() {}
  }

  public static final class xml {
    public static int device_filter = 2131623937;
    public static int provider_paths = 2131623938;
    public static int qtprovider_paths = 2131623939;

    private xml() {}
  }
}
