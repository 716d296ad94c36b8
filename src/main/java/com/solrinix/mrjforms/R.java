package com.solrinix.mrjforms;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_launcher_background=0x7f080110;

    public static final int ic_launcher_foreground=0x7f080111;

    public static final int icon=0x7f08011d;

    public static final int icons8_approval_32px=0x7f08011e;

    public static final int icons8_folder_48px=0x7f080125;

    public static final int icons8_google_play_32px=0x7f080127;

    public static final int icons8_open_in_popup_32px=0x7f080130;

    public static final int icons8_software_installer_32px=0x7f080134;

    public static final int icons8_sync_96px=0x7f080135;

    public static final int icons8_uninstall_programs_32px=0x7f080136;

    private drawable() {}
  }

  public static final class id {
    public static final int StatusForm=0x7f09000d;

    public static final int StatusMessage=0x7f09000e;

    public static final int btnReload=0x7f09008d;

    public static final int delete=0x7f0900ca;

    public static final int home=0x7f090088;

    public static final int imgLogo=0x7f09014c;

    public static final int pageMain=0x7f0901d5;

    public static final int pageTop=0x7f0901d6;

    public static final int picMain=0x7f0901e3;

    public static final int pro=0x7f0901e9;

    public static final int progressBar=0x7f0901ea;

    public static final int remove=0x7f0901f0;

    public static final int save=0x7f0901fa;

    public static final int vwContainer=0x7f0902b3;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main=0x7f0c0023;

    public static final int activity_splash=0x7f0c002d;

    private layout() {}
  }

  public static final class menu {
    public static final int context_menu_subs=0x7f0e0000;

    public static final int page_menu=0x7f0e0001;

    private menu() {}
  }

  public static final class mipmap {
    public static final int ic_launcher=0x7f0f0000;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name=0x7f12001c;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme=0x7f13000b;

    public static final int AppTheme_AppBarOverlay=0x7f13000c;

    public static final int AppTheme_NoActionBar=0x7f13000d;

    public static final int CustomMenuItem=0x7f130125;

    public static final int MyActionBarLogo=0x7f13013a;

    public static final int MyDialogTheme=0x7f13013b;

    public static final int MyDrawerArrowToggle=0x7f13013c;

    public static final int PrimaryAccent=0x7f13014b;

    public static final int TextLabel=0x7f130213;

    public static final int TextLabelAccent=0x7f130214;

    public static final int TitleColor=0x7f1302f1;

    public static final int buttonStyle=0x7f130472;

    private style() {}
  }
}
