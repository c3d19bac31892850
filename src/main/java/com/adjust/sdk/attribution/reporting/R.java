package com.adjust.sdk.attribution.reporting;

public final class R {
  private R() {}

  public static final class string {
    public static int app_name=0x7f0c009d;
    private string() {}
  }

  public static final class xml {
    public static int ad_services_config=0x7f0f0000;
    private xml() {}
  }
}
